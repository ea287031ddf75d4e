/*
 * Database record for one tag value: a short name, an ordinal and the id of the group it belongs
 * to, read from and written to the tag table. Fixed static instances stand for the groups
 * themselves, and the is...Tag checks compare a tag's groupId with theirs. copy and getEntity
 * return a separate Tag with the same fields. onLoad throws if a security, account or transaction
 * of the matching kind still refers to this exact instance.
 */
package stocks2.core.tags;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import app.db.DbRecord;
import app.db.Statements;
import app.format.Messages;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Security;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction;
import stocks2.util.ActionLabels;

/**
 * Used for user-defined classifications of various types of entities
 */

public final class Tag extends SessionTransaction
{
    /**
     * Placeholder with groupId -1, which matches none of the group checks below.
     */
    public static final Tag none = new Tag( "(None)", -1 );
    public static final Tag defaultTag;

    static
    {
        // Also has groupId -1, but recordId -2 tells it apart from none by id.
        defaultTag = new Tag( "(Default)", -1 );
        defaultTag.recordId = -2;
    }

    public int ordinal;
    public int groupId;
    public String shortName = "";
    public static Tag
            securityTag1,
            securityTag2,
            securityTag3,
            accountTag1,
            accountTag2,
            accountTag3,
            bucket;

    /**
     * Group descriptors: the display name comes from Messages and the groupId is fixed. Example:
     * accountTag2 has groupId 33. Static blocks run in textual order, so these exist before any
     * instance method reads them.
     */
    static
    {
        securityTag1 = new Tag( Messages.get( "RegularSecurityEditor.tag1" ), 1 );
        securityTag2 = new Tag( Messages.get( "RegularSecurityEditor.tag2" ), 2 );
        securityTag3 = new Tag( Messages.get( "RegularSecurityEditor.tag3" ), 3 );
        accountTag1 = new Tag( Messages.get( "AccountEditor.tag1" ), 32 );
        accountTag2 = new Tag( Messages.get( "AccountEditor.tag2" ), 33 );
        accountTag3 = new Tag( Messages.get( "AccountEditor.tag3" ), 34 );
        bucket = new Tag( Messages.get( "TransactionEditorBase.bucket" ), 100 );
    }

    public Tag()
    {
        super( "tag" );
    }

    /**
     * Used only for the static placeholders and group descriptors above.
     */
    private Tag( String name, int groupId )
    {
        super( "tag" );
        shortName = name;
        this.groupId = groupId;
    }

    /**
     * The base constructor reads the shared columns, and this one reads group_id, ordinal and
     * short_name.
     */
    public Tag( ResultSet resultSet ) throws SQLException
    {
        super( "tag", resultSet );
        groupId = resultSet.getInt( "group_id" );
        ordinal = resultSet.getInt( "ordinal" );
        shortName = resultSet.getString( "short_name" );
    }

    /**
     * Copies the base fields and then the three Tag fields, and returns this so that copy can
     * chain the call. The argument must be a Tag, or the cast throws.
     */
    @SuppressWarnings( "ConstantConditions" )
    private Tag copyFrom( DbRecord dbRecord )
    {
        super.copyFieldsFrom( dbRecord );
        final Tag tag = (Tag) dbRecord;
        ordinal = tag.ordinal;
        groupId = tag.groupId;
        shortName = tag.shortName;
        return this;
    }

    public final Tag copy()
    {
        return new Tag().copyFrom( this );
    }

    @Override
    public final void insert( Connection connection ) throws SQLException
    {
        Statements.executeOn(
                connection,
                "insert into tag" +
                " (id, group_id, ordinal, short_name)" +
                " values (?, ?, ?, ?)",
                statement ->
        {
            // Parameter order follows the column list: id, group_id, ordinal, short_name.
            statement.setInt( 1, recordId );
            statement.setInt( 2, groupId );
            statement.setInt( 3, ordinal );
            statement.setString( 4, shortName );
        } );
    }

    @Override
    public final void update( Connection connection ) throws SQLException
    {
        Statements.executeOn(
                connection,
                "update tag" +
                " set group_id = ?, ordinal = ?, short_name = ?" +
                " where id = ?",
                statement ->
        {
            // The id is bound last because the where clause follows the set list.
            statement.setInt( 1, groupId );
            statement.setInt( 2, ordinal );
            statement.setString( 3, shortName );
            statement.setInt( 4, recordId );
        } );
    }

    @Override
    public final String toString()
    {
        return shortName;
    }

    public final boolean isSecurityTag()
    {
        // Example: groupId 2 matches securityTag2 and gives true, while groupId 32 gives false.
        return groupId == securityTag1.groupId ||
               groupId == securityTag2.groupId ||
               groupId == securityTag3.groupId;
    }

    public final boolean isAccountTag()
    {
        return groupId == accountTag1.groupId ||
               groupId == accountTag2.groupId ||
               groupId == accountTag3.groupId;
    }

    public final boolean isBucket()
    {
        return groupId == bucket.groupId;
    }

    @Override
    public final SessionTransaction copyFieldsFrom( DbRecord dbRecord )
    {
        return copyFrom( dbRecord );
    }

    /**
     * For the group kind this tag belongs to, scans every security, account or transaction and
     * throws a RuntimeException naming the first one that refers to this tag. Comparison is by
     * identity (==), so an equal copy does not count. It returns normally when nothing refers to
     * the tag, or when the tag is in none of the three kinds.
     */
    @Override public final void onLoad( CoreData coreData )
    {
        final CoreData database = (CoreData) coreData;
        final Tag self = this;

        if ( isSecurityTag() )
        {
            for ( Security sec : database.currencyStore.entries() )
            {
                if ( sec.tag1 == self || sec.tag2 == self || sec.tag3 == self )
                    throw new RuntimeException( "Can't delete - that tag is being referenced by at least " +
                                                "one security (" + sec.shortName + ") !" );
            }
        }
        else if ( self.isAccountTag() )
        {
            for ( Account account : database.accountStore.entries() )
            {
                if ( account.accountTag1 == self || account.accountTag2 == self || account.accountTag3 == self )
                    throw new RuntimeException( "Can't delete - that tag is being referenced by at least " +
                                                "one account (" + account.name + ") !" );
            }
        }
        else if ( self.isBucket() )
        {
            for ( Transaction transaction : database.transactions.entries() )
            {
                if ( transaction.getBucket() == self )
                    throw new RuntimeException( "Can't delete - that tag is being referenced " +
                                                "by at least one transaction in " +
                                                ActionLabels.pofoName( transaction.groupId ) );
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final DbRecord copyIdFrom( DbRecord dbRecord )
    {
        // Copies every field, not only the id, exactly as copyFieldsFrom does.
        return copyFrom( dbRecord );
    }

    @Override
    public final SessionTransaction getEntity()
    {
        // Returns a fresh copy, so changes to the returned entity do not alter this tag.
        return copy();
    }
}

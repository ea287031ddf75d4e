/*
 * Base class for stored corporate actions. It holds the date, time, security, currency, notes and
 * type shared by every action and maps them to and from the corp_action table. load uses create to
 * pick the subclass from the stored type ordinal, fills the common columns, then passes the
 * details text to unpackFromString. insert and update write getSqlColumns as that details text,
 * and subclasses extend it with their own tokens. collectEvents reads the holding at the action's
 * date and time and calls the subclass's addEvents only for a positive quantity.
 */
package stocks2.core.actions;

import app.db.DbRecord;
import app.db.Statements;
import app.format.DateUtil;
import app.format.NullableValues;
import app.format.TimeUtil;
import app.timeline.Timeline;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;

import stocks2.core.demerger.Demerger;
import stocks2.core.distribution.dividend.CapitalDistribution;
import stocks2.core.distribution.dividend.NotionalDistribution;
import stocks2.core.dividend.CashDividend;
import stocks2.core.dividend.InSpecieDividend;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.hypo.PositionKey;
import stocks2.core.gilt.UkGiltBehaviour;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction;
import stocks2.util.ActionLabels;
import stocks2.util.HoldingQuantities;

public abstract class CorporateAction extends SessionTransaction {

    /**
     * date of the event
     */
    public int date;

    public int time; // hhmmss

    public int dateAdded;

    private static Comparator<CorporateAction> dateComparator = Comparator.comparingInt(o -> o.date);
    private static Comparator<CorporateAction> timeComparator = Comparator.comparingInt(o -> o.time);

    /**
     * Sorts by date first and by hhmmss time second, so two actions on the same day are ordered by
     * their time of day.
     */
    public static final Comparator<CorporateAction> chronologicalOrder = dateComparator.thenComparing(timeComparator);

    public ActionType type;

    protected Security security;

    public String notes;

    public Currency2 currency;

    public CorporateAction() {
        super("corp_action");
        this.notes = "";
        // The hhmmss default of 60000 reads as 06:00:00.
        this.time = 60000;
        // Default dates come from the current timeline: the event date is its end date and
        // dateAdded is its today.
        this.date = Timeline.getCurrent().endDate;
        this.dateAdded = Timeline.getCurrent().today;
    }

    /**
     * Builds the subclass from the stored type ordinal, then fills the common columns. The
     * subclass-specific fields are decoded last from the details text by unpackFromString.
     */
    public static CorporateAction load(CoreData data, ResultSet set) throws SQLException {
        // create throws IllegalStateException for the placeholder codes, so a row carrying one
        // cannot load. A code past the last constant fails on the array index.
        CorporateAction action = create(ActionType.all()[set.getInt("type")]);
        action.recordId = set.getInt("id");
        // The type is taken from the row whatever the subclass constructor may have set.
        action.type = ActionType.all()[set.getInt("type")];
        action.date = set.getInt("yyyymmdd");
        action.time = set.getInt("hhmmss");
        action.dateAdded = set.getInt("date_added");
        action.notes = set.getString("notes");
        action.security = Security.loadReference(data, set, "security_id");
        // The currency reference is cast to Currency2, so a non-null reference of another security
        // type fails here with ClassCastException.
        action.currency = (Currency2) Security.loadReference(data, set, "currency_id");
        // The subclass tokens are decoded last, from the same text that getSqlColumns writes.
        action.unpackFromString(set.getString("details"));
        return action;
    }

    /**
     * Time, notes, dateAdded and subclass fields are ignored, so two actions at different times on
     * the same day still match.
     */
    public boolean isSameAs(CorporateAction other) {
        // same date, type, security and currency (security and currency compared by reference)
        return this == other || other != null && this.getClass() == other.getClass()
                && this.date == other.date
                && this.type == other.type
                && this.security == other.security
                && this.currency == other.currency;
    }

    /**
     * Combines the yyyymmdd date and the hhmmss time into one value, using the application's date
     * and time converters.
     */
    public LocalDateTime getDateTime() {
        return LocalDateTime.of(DateUtil.toLocalDate(date), TimeUtil.toLocalTime(time));
    }

    /**
     * The base returns null. DistributionAction overrides it to return a payment date.
     */
    public Integer getDateOverride(){
        return null;
    }

    public String getLabel(){
        return "";
    }

    /**
     * Copies only the shared columns, so the source must be a CorporateAction. The security and
     * currency objects end up shared with the source, not duplicated.
     */
    public CorporateAction copyFrom(DbRecord source){
        super.copyFieldsFrom(source);

        CorporateAction from = (CorporateAction) source;
        this.security = from.security;
        this.date = from.date;
        this.time = from.time;
        this.dateAdded = from.dateAdded;
        this.notes = from.notes;
        this.type = from.type;
        this.currency = from.currency;

        return this;
    }

    /**
     * The switch covers every constant. The placeholders throw, so only the seven real types can
     * be built.
     */
    public static CorporateAction create(ActionType type){
        return switch (type) {
            case CashDistribution -> new CashDividend();
            case StockSplit -> new StockSplit();
            case Demerger -> new Demerger();
            case CapitalDistribution -> new CapitalDistribution();
            case NotionalDistribution -> new NotionalDistribution();
            case InSpecieDividend -> new InSpecieDividend();
            case UKGiltBehaviour -> new UkGiltBehaviour();
            case NotUsed, NotUsed2 -> throw new IllegalStateException();
        };
    }


    @Override
    public final void insert(Connection conn) throws SQLException {
        Statements.executeOn(conn,
                "insert into corp_action (id, security_id, yyyymmdd, hhmmss, date_added, details, notes, type," +
                        " currency_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                statement -> {

                    // Values are bound in the order of the column list, with the id first.
                    int i = 1;
                    statement.setInt(i++, recordId);
                    statement.setInt(i++, security.recordId);
                    statement.setInt(i++, date);
                    statement.setInt(i++, time);
                    statement.setInt(i++, dateAdded);
                    statement.setString(i++, getSqlColumns());
                    statement.setString(i++, notes);
                    statement.setInt(i++, type.ordinal());
                    // A missing currency is stored as -1.
                    statement.setInt(i, currency == null ? -1 : currency.recordId);
                });
    }


    @Override
    public final void update(Connection conn) throws SQLException {
        Statements.executeOn(conn,
                "update corp_action set security_id = ?, yyyymmdd = ?, hhmmss = ?, " +
                        "date_added = ?, details = ?, notes = ?, type = ?, currency_id = ?" +
                        " where id = ?",
                statement -> {
                    int i = 1;
                    statement.setInt(i++, security.recordId);
                    statement.setInt(i++, date);
                    statement.setInt(i++, time);
                    statement.setInt(i++, dateAdded);
                    statement.setString(i++, getSqlColumns());
                    statement.setString(i++, notes);
                    statement.setInt(i++, type.ordinal());
                    statement.setInt(i++, currency == null ? -1 : currency.recordId);
                    // The id is bound last because it fills the where clause.
                    statement.setInt(i, recordId);
                });
    }

    @Override
    protected String getSqlColumns() {
        // The base details text is just the formatted integer 1. Subclasses append space-separated
        // tokens after it.
        return NullableValues.formatInteger(1);
    }

    /**
     * Throws if any generated transaction in the transaction store uses this exact instance
     * as its template.
     */
    @Override
    public final void onLoad(CoreData store) {

        // refuse when a user-created transaction references this template
        CoreData data = store;
        // The loop scans every transaction and throws at the first generated corporate-action
        // transaction whose template is this same instance, compared by identity.
        CorporateAction thisAction = this;

        for(Transaction txn : data.transactions.entries()) {
            if(txn instanceof stocks2.core.transaction.records.corporate.CorporateAction corpAction) {
                if (corpAction.template == thisAction) {
                    throw new RuntimeException("Can't delete - this template is being referenced" +
                            " by a user-created transaction in " + ActionLabels.pofoName(corpAction.groupId) +
                            ". Please delete that transaction first.");
                }
            }
        }
    }


    /**
     * Zero or negative holdings at the action's date and time produce no events.
     */
    protected void collectEvents(PositionKey key, HoldingQuantities holdings, Collection events) {
        BigDecimal quantity = holdings.quantityAt(this.date, this.time);
        if(quantity.compareTo(BigDecimal.ZERO) > 0) {
            addEvents(key, quantity, events);
        }
    }

    protected void addEvents(PositionKey key, BigDecimal holdingQuantity, Collection events) {
        // optionally override in subclasses
    }

    public abstract BigDecimal getAmount();

    public Integer getDateAdded() {
        return dateAdded;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * The base applies to nothing. DistributionAction overrides this.
     */
    public boolean appliesTo(PositionKey key, Security security) {
        return false;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }

    public Security getSecurity() {
        return security;
    }
}

/*
 * Defines the table columns for viewing transactions. The private constructor calls the inherited
 * addMeasure once per column, then sets its tooltip, width, alignment, sort settings, group label,
 * tags and a value function. Each value function reads one field or derived value from a
 * Transaction. The single INSTANCE is built when the class is initialised, so every column is
 * defined before any caller can read it.
 */
package stocks2.core.transaction;

import app.format.DateUtil;
import app.format.Formats;
import app.format.Messages;
import app.measure.ColumnDefinition;
import app.measure.DataType;
import app.measure.MeasureRegistry;

import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;

import stocks2.core.tags.Tag;

public final class TransactionColumns extends MeasureRegistry {

	/**
	 * Built eagerly during class initialisation. The constructor is private, so this is the only
	 * instance, and tag short names used as headers are read at that moment.
	 */
	public static final TransactionColumns INSTANCE = new TransactionColumns();

	private TransactionColumns() {
		// c holds whatever the last chained with* call returned. The field assignments that follow
		// rely on that being the column just added.
		ColumnDefinition c;
		c = addMeasure("Txn date/time", DataType.DateTimeStoredAsLong)
			.withTooltip("The exact date/time at which the transaction occurred")
			.withValueFunction((Function<Transaction, Object>) Transaction::getSortValue);
		// This column is marked unsortable yet still carries a DESCENDING sort type. The next
		// column, keyed by getDateKey(), is the sortable date column.
		c.sortable = false;
		c.sortType = TableColumn.SortType.DESCENDING;

		c = addMeasure("Txn date", DataType.DateStoredAsInt)
			.withTooltip("The date on which the transaction occurred")
			.withValueFunction((Function<Transaction, Object>) t -> t.getDateKey());
		c.sortable = true;
		// HIDDEN_ON_FIRST_LOAD is a tag, separate from the hidden field that is set on the
		// quantity and money columns further down.
		c.withTag("HIDDEN_ON_FIRST_LOAD");

		c = addMeasure("UK Tax year", DataType.String)
			.withTooltip("The UK tax year in which this event occurred")
			.withValueFunction((Function<Transaction, Object>) txn -> DateUtil.taxYearLabel(txn.getDateKey()));
		c.sortable = true;
		// withDefaultWidth returns the definition, so the width and the centre alignment are set
		// in one statement.
		c.withDefaultWidth(90).alignment = Pos.CENTER;
		c.withTag("HIDDEN_ON_FIRST_LOAD");

		c = addMeasure("Txn type", DataType.String)
			.withTooltip("The basic type of the transaction");
		c.sortable = false;
		c.withDefaultWidth(160).sortable = false;
		// kind is the TransactionType, so this shows its label; for example, CashDividend shows
		// "Cash dividend".
		c.withValueFunction((Function<Transaction, Object>) txn -> txn.kind.label);

		// The header is Tag.bucket.shortName, read once when INSTANCE is built. A transaction with
		// no bucket shows the literal text "null", not an empty cell.
		c = addMeasure(Tag.bucket.shortName, DataType.String)
			.withTooltip(Messages.get("TransactionEditorBase.bucket.help"))
			.withDefaultWidth(140)
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getBucket() == null ? "null" : txn.getBucket().shortName);

		c = addMeasure("Main account", DataType.String)
			.withTooltip("The name of the account in which the transaction occurred.\nFor transfers between two accounts, this represents the destination account.");
		// The label groups columns: six carry "Account-related info" (main account, account type,
		// three account tags, other account) and four carry "Security-related info".
		c.label = "Account-related info";
		// Reads getFromAccount(); when there is no account the cell gets "" rather than null.
		c.withDefaultWidth(150).withValueFunction((Function<Transaction, Object>) txn -> txn.getFromAccount() == null ? "" : txn.getFromAccount().name);


		c = addMeasure("Security", DataType.String)
			.withTooltip("The short name of the security that is being transacted")
			.withDefaultWidth(140);
		c.label = "Security-related info";
		// With no instrument this gives "", while the three security-tag columns at the end give
		// null in the same case.
		c.withValueFunction((Function<Transaction, Object>) txn -> txn.getInstrument() == null ? "" : txn.getInstrument().shortName);

		c = addMeasure("Quantity", DataType.BigDecimal)
			.withTooltip("The number of units of the underlying security");
		// Formats.decimalUpTo999 controls how the value is displayed. hidden is set here and on
		// the four money columns below.
		c.measure = Formats.decimalUpTo999;
		c.hidden = true;
		c.withValueFunction((Function<Transaction, Object>) Transaction::getCost);

		// The "\n" splits the header over two lines, and the same applies to the headers that
		// follow. The value is null, not "", when getCurrency() returns null.
		c = addMeasure("Transaction\ncurrency", DataType.String);
		c.alignment = Pos.TOP_CENTER;
		c.withTooltip("The currency of any cash that was paid or received")
			.withDefaultWidth(90).withValueFunction((Function<Transaction, Object>) txn -> txn.getCurrency() == null ? null : txn.getCurrency().getPrimary().shortName);


		// Columns with (£) in the header are MoneyAsBigDecimal, and their value functions return
		// the transaction's converted figures as they are, with no conversion in this class.
		c = addMeasure("Consideration\n(£)", DataType.MoneyAsBigDecimal)
			.withTooltip("The amount of cash that was paid (-) or received (+) as part of this transaction, excluding any taxes or fees. The result is expressed in your local currency.");
		c.hidden = true;
		c.withValueFunction((Function<Transaction, Object>) Transaction::getConvertedValue);

		c = addMeasure("Total amount\n(£)", DataType.MoneyAsBigDecimal)
			.withTooltip("The total amount of cash that was paid (-) or received (+) as part of this transaction, including any taxes or fees. The result is expressed in your local currency.");
		c.hidden = true;
		c.withValueFunction((Function<Transaction, Object>) Transaction::getTotal);

		c = addMeasure("Fees\n(£)", DataType.MoneyAsBigDecimal);
		c.hidden = true;
		c.withTooltip(Messages.get("Misc.txn fees.help"))
			.withValueFunction((Function<Transaction, Object>) Transaction::getConvertedInflow);

		c = addMeasure("Taxes\n(£)", DataType.MoneyAsBigDecimal);
		c.hidden = true;
		c.withTooltip(Messages.get("Misc.txn taxes.help"))
			.withValueFunction((Function<Transaction, Object>) Transaction::getConvertedOutflow);

		// Declared as DataType.Double and shown with Formats.decimalFour, unlike the BigDecimal
		// money columns above.
		c = addMeasure("Implied\nunit price", DataType.Double)
			.withTooltip("The implied value of a single unit of the security, calculated simply as the cash value of the transaction divided by its quantity");
		c.measure = Formats.decimalFour;
		c.withDefaultWidth(100).withValueFunction((Function<Transaction, Object>) Transaction::getAmount);

		c = addMeasure("Auto\ngenerated ?", DataType.String)
			.withTooltip("Specifies whether this is a system-generated transaction or not")
			.withDefaultWidth(90);
		c.alignment = Pos.TOP_CENTER;
		// Shows "Y" for any kind built with cashGenerated true, such as CashDividend or Split, and
		// "N" for user-entered kinds and the two override kinds.
		c.withValueFunction((Function<Transaction, Object>) txn -> txn.kind.cashGenerated ? "Y" : "N");

		c = addMeasure("Date added", DataType.DateStoredAsInt)
			.withTooltip("The date when this transaction was first added to the system")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.rowIndex);

		c = addMeasure("My notes", DataType.String)
			.withTooltip("Any notes that you entered when this transaction was added to the system")
			.withDefaultWidth(250).withValueFunction((Function<Transaction, Object>) txn -> txn.notes);

		c = addMeasure("Txn subtype", DataType.String)
			.withTooltip("Any additional information about the transaction. This is populated only for certain txn types such as cash dividends")
			.withDefaultWidth(140).withValueFunction((Function<Transaction, Object>) Transaction::getDetails);

		// The tooltip text is looked up in Messages by key, as it is for the tag columns below.
		c = addMeasure("Account type", DataType.String).withDefaultWidth(110)
			.withTooltip(Messages.get("TransactionRegistry.account type"));
		c.label = "Account-related info";
		// When an account is present, its type must be non-null, or this lambda throws
		// NullPointerException.
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getFromAccount() == null ? "" : txn.getFromAccount().type.label);

		c = addMeasure(Tag.accountTag1.shortName, DataType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Account-related info";
		// Like the other two account-tag columns, this dereferences the tag on any present
		// account, so accountTag1 must be set whenever there is an account.
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getFromAccount() == null ? "" : txn.getFromAccount().accountTag1.shortName);

		c = addMeasure(Tag.accountTag2.shortName, DataType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Account-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getFromAccount() == null ? "" : txn.getFromAccount().accountTag2.shortName);

		c = addMeasure(Tag.accountTag3.shortName, DataType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Account-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getFromAccount() == null ? "" : txn.getFromAccount().accountTag3.shortName);

		// This column reads getToAccount() instead of getFromAccount(); with no such account it
		// shows "".
		c = addMeasure("Other account", DataType.String).withDefaultWidth(150);
		c.label = "Account-related info";
		c.withTooltip("For transfers between two accounts, this represents the source account")
			.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getToAccount() == null ? "" : txn.getToAccount().name);

		c = addMeasure(Tag.securityTag1.shortName, DataType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Security-related info";
		// The security-tag columns return null, not "", when there is no instrument, and they need
		// tag1, tag2 or tag3 to be set when there is one.
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getInstrument() == null ? null : txn.getInstrument().tag1.shortName);

		c = addMeasure(Tag.securityTag2.shortName, DataType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Security-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getInstrument() == null ? null : txn.getInstrument().tag2.shortName);

		c = addMeasure(Tag.securityTag3.shortName, DataType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Security-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction((Function<Transaction, Object>) txn -> txn.getInstrument() == null ? null : txn.getInstrument().tag3.shortName);
	}
}

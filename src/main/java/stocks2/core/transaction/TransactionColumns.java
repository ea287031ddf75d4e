package stocks2.core.transaction;

import app.format.DateUtil;
import app.format.Formats;
import app.format.Messages;
import app.measure.ColumnDefinition;
import app.measure.ColumnType;
import app.measure.MeasureRegistry;

import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;

import stocks2.core.tags.Tag;

/**
 * Singleton registry of the transaction table's columns. Each addMeasure call registers one
 * column, and c is then reused to finish configuring that column before the next call replaces it.
 */
public final class TransactionColumns extends MeasureRegistry {

	public static final TransactionColumns INSTANCE = new TransactionColumns();

	private TransactionColumns() {
		ColumnDefinition c;
		c = addMeasure("Txn date/time", ColumnType.DateTimeStoredAsLong)
			.withTooltip("The exact date/time at which the transaction occurred")
			.withValueFunction(Transaction::getSortValue);
		// This column is marked not sortable, yet it still records DESCENDING as its sort type.
		c.sortable = false;
		c.sortType = TableColumn.SortType.DESCENDING;

		c = addMeasure("Txn date", ColumnType.DateStoredAsInt)
			.withTooltip("The date on which the transaction occurred")
			.withValueFunction(t -> t.getDateKey());
		c.sortable = true;
		// Several columns below carry this same literal tag string, so its spelling must stay
		// identical in every place.
		c.withTag("HIDDEN_ON_FIRST_LOAD");

		c = addMeasure("UK Tax year", ColumnType.String)
			.withTooltip("The UK tax year in which this event occurred")
			.withValueFunction(txn -> DateUtil.taxYearLabel(txn.getDateKey()));
		c.sortable = true;
		// withDefaultWidth returns the same definition, so the alignment lands on this column.
		c.withDefaultWidth(90).alignment = Pos.CENTER;
		c.withTag("HIDDEN_ON_FIRST_LOAD");

		c = addMeasure("Txn type", ColumnType.String)
			.withTooltip("The basic type of the transaction");
		c.sortable = false;
		c.withDefaultWidth(160).sortable = false;
		c.withValueFunction(txn -> txn.kind.label);

		// The header text comes from the tag's shortName, so renaming the tag renames the column.
		// A missing bucket shows as the text "null", unlike the account and security columns,
		// which show "".
		c = addMeasure(Tag.bucket.shortName, ColumnType.String)
			.withTooltip(Messages.get("TransactionEditorBase.bucket.help"))
			.withDefaultWidth(140)
			.withValueFunction(txn -> txn.getBucket() == null ? "null" : txn.getBucket().shortName);

		c = addMeasure("Main account", ColumnType.String)
			.withTooltip("The name of the account in which the transaction occurred.\nFor transfers between two accounts, this represents the destination account.");
		// This label string is shared by every account column below; keep the text identical
		// across them.
		c.label = "Account-related info";
		// A transaction with no from-account shows an empty cell rather than failing.
		c.withDefaultWidth(150).withValueFunction(txn -> txn.getFromAccount() == null ? "" : txn.getFromAccount().label);


		c = addMeasure("Security", ColumnType.String)
			.withTooltip("The short name of the security that is being transacted")
			.withDefaultWidth(140);
		// This label string is shared by every security column below.
		c.label = "Security-related info";
		c.withValueFunction(txn -> txn.getInstrument() == null ? "" : txn.getInstrument().shortName);

		c = addMeasure("Quantity", ColumnType.BigDecimal)
			.withTooltip("The number of units of the underlying security");
		c.measure = Formats.decimalUpTo999;
		c.hidden = true;
		c.withValueFunction(Transaction::getCost);

		// The "\n" splits the header over two lines, and the same applies to the headers that
		// follow. The value is null, not "", when getTaxCode() returns null.
		c = addMeasure("Transaction\ncurrency", ColumnType.String);
		c.alignment = Pos.TOP_CENTER;
		c.withTooltip("The currency of any cash that was paid or received")
			.withDefaultWidth(90).withValueFunction(txn -> txn.getTaxCode() == null ? null : txn.getTaxCode().getPrimary().shortName);


		c = addMeasure("Consideration\n(£)", ColumnType.MoneyAsBigDecimal)
			.withTooltip("The amount of cash that was paid (-) or received (+) as part of this transaction, excluding any taxes or fees. The result is expressed in your local currency.");
		c.hidden = true;
		c.withValueFunction(Transaction::getConvertedValue);

		c = addMeasure("Total amount\n(£)", ColumnType.MoneyAsBigDecimal)
			.withTooltip("The total amount of cash that was paid (-) or received (+) as part of this transaction, including any taxes or fees. The result is expressed in your local currency.");
		c.hidden = true;
		c.withValueFunction(Transaction::getTotal);

		c = addMeasure("Fees\n(£)", ColumnType.MoneyAsBigDecimal);
		c.hidden = true;
		c.withTooltip(Messages.get("Misc.txn fees.help"))
			.withValueFunction(Transaction::getConvertedInflow);

		c = addMeasure("Taxes\n(£)", ColumnType.MoneyAsBigDecimal);
		c.hidden = true;
		c.withTooltip(Messages.get("Misc.txn taxes.help"))
			.withValueFunction(Transaction::getConvertedOutflow);

		c = addMeasure("Implied\nunit price", ColumnType.Double)
			.withTooltip("The implied value of a single unit of the security, calculated simply as the cash value of the transaction divided by its quantity");
		c.measure = Formats.decimalFour;
		c.withDefaultWidth(100).withValueFunction(Transaction::getAmount);

		c = addMeasure("Auto\ngenerated ?", ColumnType.String)
			.withTooltip("Specifies whether this is a system-generated transaction or not")
			.withDefaultWidth(90);
		c.alignment = Pos.TOP_CENTER;
		// Shows "Y" or "N" from the type's cashGenerated flag.
		c.withValueFunction(txn -> txn.kind.cashGenerated ? "Y" : "N");

		c = addMeasure("Date added", ColumnType.DateStoredAsInt)
			.withTooltip("The date when this transaction was first added to the system")
			.withValueFunction(txn -> txn.rowIndex);

		c = addMeasure("My notes", ColumnType.String)
			.withTooltip("Any notes that you entered when this transaction was added to the system")
			.withDefaultWidth(250).withValueFunction(txn -> txn.notes);

		c = addMeasure("Txn subtype", ColumnType.String)
			.withTooltip("Any additional information about the transaction. This is populated only for certain txn types such as cash dividends")
			.withDefaultWidth(140).withValueFunction(Transaction::getDetails);

		c = addMeasure("Account type", ColumnType.String).withDefaultWidth(110)
			.withTooltip(Messages.get("TransactionRegistry.account type"));
		c.label = "Account-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getFromAccount() == null ? "" : txn.getFromAccount().group.type);

		// The header text comes from the account tag's shortName.
		c = addMeasure(Tag.accountTag1.shortName, ColumnType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Account-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getFromAccount().tag1.shortName);

		c = addMeasure(Tag.accountTag2.shortName, ColumnType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Account-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getFromAccount().tag2.shortName);

		c = addMeasure(Tag.accountTag3.shortName, ColumnType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Account-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getFromAccount().tag3.shortName);

		c = addMeasure("Other account", ColumnType.String).withDefaultWidth(150);
		c.label = "Account-related info";
		c.withTooltip("For transfers between two accounts, this represents the source account")
			.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getToAccount() == null ? "" : txn.getToAccount().label);

		c = addMeasure(Tag.securityTag1.shortName, ColumnType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Security-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getInstrument() == null ? null : txn.getInstrument().tag1.shortName);

		c = addMeasure(Tag.securityTag2.shortName, ColumnType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Security-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getInstrument() == null ? null : txn.getInstrument().tag2.shortName);

		c = addMeasure(Tag.securityTag3.shortName, ColumnType.String).withDefaultWidth(140)
			.withTooltip(Messages.get("tag.help"));
		c.label = "Security-related info";
		c.withTag("HIDDEN_ON_FIRST_LOAD")
			.withValueFunction(txn -> txn.getInstrument() == null ? null : txn.getInstrument().tag3.shortName);
	}
}

/*
 * Declares the columns that an imported transaction sheet can be mapped to. Each has a heading, a
 * help text and a boolean flag. The flag is false for date, type and security and true for the
 * rest. ALL is the set that the transaction import page passes to its column mapping pane.
 */
package stocks2.importer2;

import stocks2.core.currency.Currency2;
import stocks2.importer.ImportColumn;

public final class ImportColumns {

	public static final ImportColumn TXN_DATE =
			new ImportColumn("Txn Date", "Date of the transaction (for dividends, this is treated as the actual payment date)", false);

	public static final ImportColumn TXN_TYPE =
			new ImportColumn("Txn Type", "Transaction type (buy/sell/divi/fee/etc)", false);

	public static final ImportColumn SECURITY =
			new ImportColumn("Security", "The name of the security that was traded", false);

	public static final ImportColumn TXN_TIME =
			new ImportColumn("Txn Time", "Exact time of the transaction (HH:MM:SS)", true);

	public static final ImportColumn QUANTITY =
			new ImportColumn("Quantity", "Number of shares bought or sold", true);

	public static final ImportColumn CASH_AMOUNT =
			new ImportColumn("Cash amount", "Cash amount paid or received, excluding any fees", true);

	public static final ImportColumn UNIT_PRICE =
			new ImportColumn("Unit price", "Unit amount (the amount paid or received, per share)", true);

	public static final ImportColumn CURRENCY =
			new ImportColumn("Currency", "Currency in which monetary amounts are specified (defaults to " + Currency2.baseCurrency.shortName + ")", true);

	public static final ImportColumn TAXES =
			new ImportColumn("Taxes", "Stamp duty and any other taxes", true);

	public static final ImportColumn MISC_FEES =
			new ImportColumn("Misc Fees", "Platform fees and any other misc costs", true);

	public static final ImportColumn EX_DIVIDEND_DATE =
			new ImportColumn("Ex-dividend date", "For dividends, the date the security goes ex-divi", true);

	/**
	 * Lists each column once. TXN_TIME comes after UNIT_PRICE here, unlike the order of the fields
	 * above.
	 */
	public static final ImportColumn[] ALL = {
		TXN_DATE,
		TXN_TYPE,
		SECURITY,
		QUANTITY,
		CASH_AMOUNT,
		UNIT_PRICE,
		TXN_TIME,
		CURRENCY,
		TAXES,
		MISC_FEES,
		EX_DIVIDEND_DATE
	};
}

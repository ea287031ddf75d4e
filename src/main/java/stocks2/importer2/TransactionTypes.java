/*
 * Turns a transaction type text into a TransactionType using only its first letter, ignoring case.
 * For example "Buy", "b" and "BONUS" all give Buy, while "Divi" throws.
 */
package stocks2.importer2;

import app.parse.Parser;
import stocks2.core.transaction.TransactionType;

public final class TransactionTypes extends Parser {

	public static final TransactionTypes INSTANCE = new TransactionTypes();

	public static TransactionType parseType(String s) {

		// An empty string fails here, because charAt(0) has no character to read.
		switch (s.toLowerCase().charAt(0)) {

			case 'b':
				return TransactionType.Buy;
			case 's':
				return TransactionType.Sell;
			case 'c':
				return TransactionType.CashDeposit;
			case 'w':
				return TransactionType.CashWithdrawal;
			case 'i':
				return TransactionType.CashInterest;
			case 'f':
				return TransactionType.OneOffPayment;

			default:
				throw new RuntimeException("Unexpected transaction type [" + s + "]");
		}
	}
}

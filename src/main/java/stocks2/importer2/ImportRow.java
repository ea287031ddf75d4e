package stocks2.importer2;

import java.math.BigDecimal;

import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.importer.ValueMap;

/**
 * Wrapper for an underlying import row, with cached values.
 */
public final class ImportRow {

	final ValueMap values;

	/**
	 * The cached fields stay null or 0 until something sets them. The constructor only stores the
	 * value map.
	 */
	BigDecimal amount;
	Currency2 currency;
	int exDate, payDate;
	Security security;

	ImportRow(ValueMap values) {
		this.values = values;
	}

}

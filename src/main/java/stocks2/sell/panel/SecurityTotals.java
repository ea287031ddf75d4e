/*
 * Per-security accumulator filled by TaxYearTotals: pool quantity, average cost, and the
 * current-tax-year gain.
 */
package stocks2.sell.panel;

import java.math.BigDecimal;

import stocks2.core.currency.Security;

public final class SecurityTotals 
{
	final Security security;
	
	double gain = 0.0;
	BigDecimal quantity = BigDecimal.ZERO;
	double price = 0.0;
	
	public SecurityTotals(Security security) {
		super();
		this.security = security;
	}		
}

package stocks2.core.gilt;

import stocks2.core.bond.Bond;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;

/**
 * A UK government bond: semi-annual coupons, priced per 100 of face value.
 */
public final class UkGiltSecurity extends Bond
{
	public UkGiltSecurity()
	{
		securityType = SecurityType.UKGilt;
		frequency = 2;
	}

	@Override
	public Security copy()
	{
		return new UkGiltSecurity().copyFrom(this);
	}
}

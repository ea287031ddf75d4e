package stocks2.core.gilt;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Scanner;

import app.format.DateUtil;
import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.bond.CouponPeriod;
import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.hypo.PositionKey;
import stocks2.core.model.SessionTransaction;
import stocks2.core.o.bonds.CouponPayment;
import stocks2.core.o.bonds.PrincipalRepayment;
import stocks2.util.HoldingQuantities;

/**
 * The recurring action of a UK gilt: its coupons, and the principal with the last one. The terms
 * are the gilt's own, so the details column holds only the version.
 */
public final class UkGiltBehaviour extends CorporateAction
{
	public UkGiltBehaviour()
	{
		type = ActionType.UKGiltBehaviour;
	}

	@Override
	protected void unpackField(int field, Scanner scanner)
	{
	}

	/**
	 * The yearly coupon rate, in percent of face value.
	 */
	@Override
	public BigDecimal getAmount()
	{
		return ((UkGiltSecurity) security).couponRate;
	}

	/**
	 * Gilts go ex-dividend seven business days before each payment date; whoever holds them then is
	 * paid.
	 */
	@Override
	protected void collectEvents(PositionKey key, HoldingQuantities holdings, Collection events)
	{
		for (CouponPeriod period : ((UkGiltSecurity) security).toSchedule().periods)
		{
			int exDate = DateUtil.subtractBusinessDays(period.endDay, 7);
			BigDecimal quantity = holdings.quantityAt(exDate, time);
			if (quantity.signum() <= 0)
			{
				continue;
			}
			events.add(new CouponPayment(false, this, period.interest, quantity, CashDividendRounding.AlwaysRoundDown, exDate, period.endDay));
			if (period.principal.signum() > 0)
			{
				events.add(new PrincipalRepayment(false, this, period.principal, quantity, CashDividendRounding.AlwaysRoundDown, exDate, period.endDay));
			}
		}
	}

	@Override
	public SessionTransaction getEntity()
	{
		return new UkGiltBehaviour().copyFrom(this);
	}
}

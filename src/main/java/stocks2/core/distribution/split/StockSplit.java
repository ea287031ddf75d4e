/*
 * Stock split action holding a SplitRatio, a flag for rounding fractional results and a
 * FractionCashTreatment for any cash. addEvents converts the pre-split holding through the ratio
 * and emits a split event. For keys that are not enabled it can also emit a cash adjustment for
 * the fractional remainder, priced from a quote. createEvent supplies the matching price
 * adjustment, and copying funnels through copyValues.
 */
package stocks2.core.distribution.split;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.NullableValues;
import app.format.SplitRatio;
import app.format.StockMath;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Security;
import stocks2.core.hypo.PositionKey;
import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.model.SessionTransaction;
import stocks2.core.price.IncrementalAdjustment;
import stocks2.core.price.RatioAdjustment;
import stocks2.core.o.bonds.Split;
import stocks2.core.o.bonds.SplitAdjustment;
import stocks2.download.PriceProvider;

public final class StockSplit extends FlaggedAction {

    public SplitRatio ratio;

    public boolean roundsFractions;
    public FractionCashTreatment fractionTreatment;

    public StockSplit () {
        super();
        type = ActionType.StockSplit;
        ratio = SplitRatio.IDENTITY;
        roundsFractions = true;
        fractionTreatment = FractionCashTreatment.Auto;
        time = 70000;
    }

    @Override
    protected final void unpackField (int index, Scanner in) {
        // Base fields are read first, then the ratio, the rounding flag and the treatment ordinal;
        // a ratio token starting with "n" sets the ratio to null.
        super.unpackField(index, in);
        String s = in.next();
        ratio = s.startsWith("n") ? null : new SplitRatio(s);
        roundsFractions = in.next().equals("1");
        fractionTreatment = FractionCashTreatment.all()[Integer.parseInt(in.next())];
    }

    @Override
    protected final String getSqlColumns () {
        return super.getSqlColumns() + " "
                + NullableValues.formatValue(ratio) + " "
                + NullableValues.formatBoolean(roundsFractions) + " "
                + fractionTreatment.ordinal();
    }

    @Override
    public final void syncFromSecurity () {
        // enabled is replaced by the provider's supportsLive flag only when the security has a
        // price provider; otherwise it is left as it was.
        PriceProvider source = security.priceProvider;
        if (source != null) {
            enabled = source.supportsLive;
        }
    }

    @Override
    protected final void addEvents (PositionKey key, BigDecimal before, Collection events) {
        // If the ratio converts 100 to 150, the change is 50; an identity ratio gives zero change
        // and no events at all.
        BigDecimal holding = ratio.convert(before);
        BigDecimal change = holding.subtract(before);
        if (StockMath.isZero(change)) {
            return;
        }
        // Enabled keys get only the hypo StockSplit event, with no fraction cash handling.
        if (key.enabled) {
            events.add(new stocks2.core.transaction.kinds.hypo.StockSplit(this, before, change));
        } else {
            events.add(new Split(this, before, change));

            if (roundsFractions) {
                // toBigInteger truncates, so for a positive holding this is zero or negative:
                // 150.5 gives 150 - 150.5 = -0.5.
                BigDecimal excessRights = new BigDecimal(holding.toBigInteger()).subtract(holding);
                if (!StockMath.isZero(excessRights)) { // fractional standard units are cashed or not
                    double unitPrice = PortlyApp.getInstance().getModel().priceInfiller.quoteAt(security, date, time).value;
                    // A NaN price gives a basis of 0. With -0.5 rights at a price of 10 the basis
                    // is -5 and the value 5, or 0 under None; the adjustment event is still added
                    // under None.
                    double priceBasis = Double.isNaN(unitPrice) ? 0 : excessRights.doubleValue() * unitPrice;
                    double value = fractionTreatment == FractionCashTreatment.None ? 0 : -priceBasis;
                    boolean isLarge = fractionTreatment == FractionCashTreatment.Large;
                    if (fractionTreatment == FractionCashTreatment.Auto) {
                        // large when the cash exceeds 3000 and the fraction is over 5% of the holding
                        double pct = Math.abs(excessRights.doubleValue() / holding.doubleValue());
                        // For example 10.6 shares leave -0.6 rights; at a price of 6000 the value
                        // is 3600 and 0.6/10.6 is about 0.057, so it counts as large. At a price
                        // of 10 the value is 6 and it does not.
                        isLarge = value > 3000 && pct > 0.05;
                    }
                    events.add(new SplitAdjustment(this, before, excessRights, priceBasis, value, isLarge));
                }
            }
        }
    }

    @Override
    public final BigDecimal getAmount () {
        return null;
    }

    @Override
    public final boolean appliesTo (PositionKey key, Security security) {
        return this.security == security;
    }

    @Override
    public final IncrementalAdjustment createEvent () {
        // Prices are scaled by the reciprocal of the ratio factor, so a factor of 2 gives 0.5.
        return new RatioAdjustment(date, time, 1.0 / ratio.getFactor());
    }

    private StockSplit copyValues (DbRecord source) {
        super.copyFields(source);
        StockSplit ss = (StockSplit) source;
        ratio = ss.ratio;
        roundsFractions = ss.roundsFractions;
        fractionTreatment = ss.fractionTreatment;
        return this;
    }

    @Override
    public final FlaggedAction copyFields (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final CorporateAction copyFrom (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final SessionTransaction copyFieldsFrom (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final DbRecord copyIdFrom (DbRecord source) {
        return copyValues(source);
    }

    @Override
    public final SessionTransaction getEntity () {
        return new StockSplit().copyValues(this);
    }

}

/*
 * Base for distribution actions, which pay a rate per share after a holding is converted through a
 * split ratio. getAmount gives the per-share amount. createEvent turns it into a downward additive
 * price step in the security's quote currency. addEvents turns a positive holding into cash-flow
 * records for a position and takes one of two paths, chosen by the position's enabled flag. The
 * subclass state follows FlaggedAction's token as four space-separated tokens, which unpackField
 * reads back in the same order.
 */
package stocks2.core.actions;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Scanner;

import app.db.DbRecord;
import app.format.Formats;
import app.format.NullableValues;
import app.format.SplitRatio;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.hypo.DividendMode;
import stocks2.core.hypo.PositionKey;
import stocks2.core.price.AdditivePrice;
import stocks2.core.price.IncrementalAdjustment;
import stocks2.core.corpaction.viewer.DividendReinvestmentTransaction;
import stocks2.core.o.bonds.ShareInflow;
import stocks2.core.o.bonds.ShareOutflow;
import stocks2.core.transaction.kinds.hypo.CashAdvance;
import stocks2.core.transaction.kinds.hypo.ShareIssue;
import stocks2.util.ActionLabels;

/**
 * A corporate action that pays a rate per share, after converting the holding by a ratio.
 */
public abstract class DistributionAction extends FlaggedAction {

    /**
     * When null, the action's own date is used.
     */
    public Integer overrideDate;

    public SplitRatio ratio;

    /**
     * The security of the new shares.
     */
    public Security sourceSecurity;

    public BigDecimal rate;

    public DistributionAction() {
        super();
    }

    @Override
    public Integer getDateOverride(){
        // With no override the payment date is the event date, so a null overrideDate returns
        // date.
        return overrideDate == null ? date : overrideDate;
    }

    @Override
    public BigDecimal getAmount() {
        // The per-share amount is the rate passed through the split ratio.
        return ratio.convert(rate);
    }

    @Override
    public final IncrementalAdjustment createEvent(){
        // The amount is converted from the action's currency to the security's quote currency at
        // the action's date and time.
        double amountGbp = getAmount().doubleValue();

        // negated, so the price moves down by the converted amount
        double quoteAmount = -ActionLabels.convert(amountGbp, currency,
                security.getQuoteCurrency(), date, time);

        return new AdditivePrice(date, time, quoteAmount);
    }

    @Override
    protected final void addEvents(PositionKey backtest, BigDecimal quantity, Collection inflows) {

        // Ignore mode records nothing for the position.
        if (backtest.mode == DividendMode.Ignore) {
            return;
        }

        BigDecimal postSplitQuantity = ratio.convert(quantity);

        // The enabled path pays on the exact post-split quantity, fractions included, and leaves
        // the result unrounded.
        if(backtest.enabled){
            BigDecimal dividendGbp = postSplitQuantity.multiply(rate);
            // This conversion uses the event date and time. The ShareIssue conversion below uses
            // the payment date, so the two amounts can differ.
            BigDecimal dividendUsd = ActionLabels.convert(dividendGbp, currency, Currency2.baseCurrency, date, time);

            inflows.add(createTransaction(backtest, quantity, postSplitQuantity, dividendUsd));

            // payment date differs from the event date
            if(getDateOverride() != date) {
                // getDateOverride returns an Integer that is unboxed for the comparison above, so
                // equal dates compare by value.
                inflows.add(new CashAdvance(this, dividendGbp, currency, this.date, getDateOverride()));
            }

            BigDecimal usdDividend = ActionLabels.convert(dividendGbp, this.currency,
                    Currency2.baseCurrency,
                    getDateOverride(), time);
            inflows.add(new ShareIssue(this, usdDividend));

            // Only Reinvest mode adds a reinvestment record, based on the pre-split quantity and
            // the payment date.
            if(backtest.mode == DividendMode.Reinvest){
                inflows.add(new DividendReinvestmentTransaction(true, this, quantity, getDateOverride(), dividendGbp,  currency));
            }

        } else {
            // only whole units are paid out
            if(postSplitQuantity.doubleValue() >= 1) {
                // For example, a post-split quantity of 10.7 gives 10 units, and a rate of 0.05
                // then gives 0.50. A quantity under 1 pays nothing.
                BigDecimal units = new BigDecimal((int) Math.floor(postSplitQuantity.doubleValue()));

                BigDecimal dividendGbp = units.multiply(rate);
                BigDecimal dividendUsd = ActionLabels.convert(dividendGbp, this.currency,
                        Currency2.baseCurrency,
                        date, time);

                // Both amounts are rounded half up on this path only.
                dividendUsd = Formats.roundHalfUp(dividendUsd);

                inflows.add(createTransaction(backtest, quantity, units, dividendUsd));

                BigDecimal usdDividend = ActionLabels.convert(dividendGbp, this.currency,
                        Currency2.baseCurrency,
                        getDateOverride(), time);

                inflows.add(createPayment(quantity, units, Formats.roundHalfUp(usdDividend)));
            }
        }
    }

    protected abstract ShareOutflow createTransaction(PositionKey backtest, BigDecimal oldQuantity, BigDecimal units, BigDecimal dividendUsd);
    protected abstract ShareInflow createPayment(BigDecimal oldQuantity, BigDecimal units, BigDecimal dividend);

    @Override
    public final boolean appliesTo(PositionKey backtest, Security forSecurity) {
        // Matches only Reinvest positions on this exact security object.
        return backtest.mode == DividendMode.Reinvest && forSecurity == this.security;
    }

    // --------  DB interface implementation --------------

    public DistributionAction copyState(DbRecord source) {
        // copyFields runs first for the enabled flag and the shared columns. The ratio and source
        // security are then shared by reference.
        super.copyFields(source);

        DistributionAction other = (DistributionAction) source;
        this.overrideDate = other.overrideDate;
        this.sourceSecurity = other.sourceSecurity;
        this.ratio = other.ratio;
        this.rate = other.rate;
        return this;
    }

    @Override
    protected String getSqlColumns() {
        // Token order is ratio, override date, source security id, rate, and it must match
        // unpackField. A missing source security is written as an empty id.
        return super.getSqlColumns() + " " +
                NullableValues.formatValue(this.ratio) + " " +
                NullableValues.formatInteger(this.overrideDate) + " " +
                NullableValues.formatInteger(this.sourceSecurity == null ? null : this.sourceSecurity.recordId) + " " +
                NullableValues.formatDecimal(this.rate);
    }

    @Override
    protected void unpackField(int i, Scanner scanner) {
        super.unpackField(i, scanner);

        // Tokens are read as ratio, override date, source security id, then rate. Text with fewer
        // tokens makes scanner.next throw NoSuchElementException.
        this.ratio = new SplitRatio(scanner.next());
        this.overrideDate = NullableValues.parseInteger(scanner.next());

        Integer oldId = NullableValues.parseInteger(scanner.next());

        if(oldId == null){
            this.sourceSecurity = null;

        } else {
            PortlyApp app = PortlyApp.getInstance();
            // The source security is looked up through the global application model, not the
            // CoreData passed to load.
            this.sourceSecurity = app.getModel().currencyStore.findById(oldId);
        }

        this.rate = NullableValues.parseDecimal(scanner.next());
    }
}

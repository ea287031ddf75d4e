/*
 * Tracks one account's position in one security as a running quantity, the latest unit price and
 * an optional warning. Ledger entries change the quantity through applyEvent. A caller sets the
 * price with setUnitPrice before reading getMarketValue. recordDay copies the quantity and warning
 * into a per-slot history, and subclasses add cash settlement and sale proceeds.
 */
package stocks2.core.holdings.calc;

import app.format.StockMath;
import app.measure.WarnedValue;
import app.vector.TaggedVector;
import app.warning.Warnings;
import stocks2.common.HoldingKey;
import stocks2.core.currency.Security;
import stocks2.core.transaction.LedgerEntry;

/**
 * The result of applying a list of ledger entries to a current holding for the specified key
 */
public abstract class Holding {
    protected final HoldingKey key;
    protected double quantity = 0;
    protected Warnings warning = null;
    protected WarnedValue unitPrice = WarnedValue.ZERO;
    private TaggedVector history = new TaggedVector();

    public Holding(HoldingKey key) {
        this.key = key;
    }

    public void applyEvent(LedgerEntry event) {
        // The check compares by reference, so an entry for any other security instance throws;
        // each entry must be applied to the holding built from its own key.
        if (event.instrument != key.security) {
            throw new RuntimeException();
        }
        quantity += event.quantity.doubleValue();
        // Sums of doubles can leave a near-zero residue, and hasQuantity and getMarketValue test
        // for exactly zero, so the residue is snapped to zero here.
        quantity = StockMath.zeroIfNearZero(quantity);
    }

    /**
     * Settles any cash overdraft and returns the resulting imaginary cash inflow; non-cash holdings have nothing to settle
     */
    public double settleCash() {
        return 0.0;
    }

    public final WarnedValue getMarketValue() {
        // An empty holding is worth zero but still carries its own warning, so a problem raised
        // while the position went to zero still reaches the total; the unit price's warning is
        // dropped in this case.
        if (quantity == 0) {
            if (warning == null) {
                return WarnedValue.ZERO;
            } else {
                return new WarnedValue(0, warning);
            }
        }

        return new WarnedValue(unitPrice.value * quantity, Warnings.merge(unitPrice.warning, warning));
    }

    final void setUnitPrice(WarnedValue unitPrice) {
        // Infinite or NaN prices are rejected, so a bad quote fails here rather than spreading
        // into every valuation that uses this holding.
        if (!Double.isFinite(unitPrice.value) || Double.isNaN(unitPrice.value)) {
            throw new RuntimeException("Logic error - expected a valid unit price for " + key + ", but got : " + unitPrice);
        }
        this.unitPrice = unitPrice;
    }

    public abstract double cashProceeds(double absoluteQtyToSell, int position, int sequenceNo);

    public abstract double getCarriedDeposit();

    public final Security getKey() {
        return key.security;
    }

    final boolean hasQuantity() {
        if (quantity != 0) {
            return true;
        } else {
            return false;
        }
    }

    final void recordDay(int date) {
        // The array is indexed by timeline slot and stores the quantity, not the market value.
        history.values[date] = quantity;
        history.warnings[date] = warning;
    }

    public final TaggedVector getHistory() {
        return history;
    }

    @Override
    public String toString() {
        return "Holding{" +
                "quantity=" + quantity +
                ", unitPrice=" + unitPrice +
                ", marketValue=" + getMarketValue() +
                ", key=" + key +
                '}';
    }
}

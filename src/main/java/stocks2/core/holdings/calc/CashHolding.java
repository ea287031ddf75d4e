package stocks2.core.holdings.calc;

import app.format.Formats;
import app.warning.Warnings;
import stocks2.util.ActionLabels;
import stocks2.common.HoldingKey;
import stocks2.core.currency.Currency2;
import stocks2.core.transaction.LedgerEntry;

/**
 * Holding which represents cash available to meet short-term liquidity needs.
 */
public final class CashHolding extends Holding {

    /**
     * Running total of imaginary deposits booked by settleCash to cover overdrafts. It grows by
     * each shortfall and shrinks as later positive balances pay it back, so it never drops below
     * zero.
     */
    private double carriedDeposit;

    public CashHolding(HoldingKey key) {
        super(key);
    }

    /**
     * Warns only on a fresh overdraft, when no deposit is outstanding. The warning stays until the
     * balance reaches the outstanding deposit. For example, with 100 carried, a balance of 40
     * keeps it and a balance of 100 clears it.
     */
    @Override
    public final void applyEvent(LedgerEntry event) {
        super.applyEvent(event);
        if (quantity < 0 && carriedDeposit == 0) {
            Currency2 cpair = (Currency2) key.security;
            double amt = -quantity;
            String valueDescription = cpair.shortName + " " + Formats.decimalRounding.formatValue(amt);
            warning = Warnings.intern("Your cash balance for " + key.account.name + " dipped below zero on " + Formats.formatDateInt(event.position) + " (a shortfall of " + valueDescription + "); while not a serious problem, this may lead to\n" +
                    "inaccurate calc results for subsequent days. Please review your transaction history and if necessary deposit more cash.");
        } else if (quantity >= carriedDeposit) {
            warning = null;
        }

    }

    /**
     * Example: quantity -50 at unit price 1.2 sets carriedDeposit to 50, zeroes the balance and
     * returns an inflow of 60. Later, with quantity 30 and 50 carried, 30 is recouped, 20 stays
     * carried, and -36 is returned.
     */
    @Override
    public final double settleCash() {
        if (quantity < 0) {
            // We have overdrawn the cash holding, because (perhaps) we have erroneously bought securities without first depositing enough cash.
            // This carried deposit is an imaginary cash transfer that we will record once our cash balance is positive again
            double cashReceived = -quantity;
            carriedDeposit += cashReceived;
            quantity = 0;
            return cashReceived * unitPrice.value;
        } else if (quantity > 0 && carriedDeposit > 0) {
            // When a refund is received, we must account for any outstanding imaginary cash transfers
            double recoupedSum = Math.min(quantity, carriedDeposit);
            carriedDeposit -= recoupedSum;
            quantity -= recoupedSum;
            return -recoupedSum * unitPrice.value;
        } else {
            return 0;
        }
    }

    @Override
    public final double getCarriedDeposit() {
        return carriedDeposit;
    }


    /**
     * Only the part of a sale beyond the current balance is converted. Selling 150 from a balance
     * of 100 converts 50. Zero or negative amounts convert nothing.
     */
    @Override
    public final double cashProceeds(double absoluteQtyToSell, int position, int sequenceNo) {
        if (absoluteQtyToSell > 0 && absoluteQtyToSell > quantity) {
            double exccess = absoluteQtyToSell - quantity;
            // exccess cannot be zero or negative because of the "if" condition above
            return ActionLabels.convert(exccess, (Currency2) getKey(), Currency2.baseCurrency, position, sequenceNo);
        } else {
            return 0;
        }
    }
}

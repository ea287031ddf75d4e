/*
 * Holding for a non-cash security; it adds only handling for negative quantities, and it never
 * settles cash, yields no sale proceeds and carries no deposit.
 */
package stocks2.core.holdings.calc;

import app.format.Formats;
import log.Log;
import app.warning.Warnings;
import stocks2.util.ActionLabels;
import stocks2.common.HoldingKey;
import stocks2.core.transaction.LedgerEntry;

/**
 * Holding which represents a listed or unlisted equity security.
 */
public final class SecurityHolding extends Holding {


    public SecurityHolding(HoldingKey key) {
        super(key);
    }


    @Override
    public final void applyEvent(LedgerEntry event) {
        super.applyEvent(event);
        // The warning is raised once per negative spell: the warning and log lines are produced
        // only while no warning is set. The warning clears once the quantity is back above zero,
        // but a return to exactly zero keeps it.
        if (quantity < 0 && warning == null) {
            String valueDescription = Formats.formatDateTime(event.position, event.sequenceNo);
            warning = Warnings.intern("Your holding of " + key.security.shortName + " dipped below zero at " + valueDescription + " (" + quantity + " units). Short sales aren't fully supported yet.");
            Log.warning("A negative quantity was detected in " + ActionLabels.describe(event.transaction.recordId));
            Log.indent();
            Log.warning("The quantity of [" + key.security.shortName + "] dipped below zero at " + valueDescription);
            Log.warning("Short sales are not currently supported, and this problem may lead to subtle errors in the calculation.");
            Log.warning("Please check your transaction history !");
            Log.unindent();
        } else if (quantity > 0 && warning != null) {
            warning = null;
        }

    }

    @Override
    public final double getCarriedDeposit() {
        return 0.0;
    }


    @Override
    public final double cashProceeds(double absQuantityToSell, int position, int sequenceNo) {
        // Always returns 0, so selling a security adds nothing to a group's cash proceeds in
        // HoldingMap.computeProceeds.
        return 0;
    }
}

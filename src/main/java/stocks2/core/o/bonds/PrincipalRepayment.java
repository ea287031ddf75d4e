package stocks2.core.o.bonds;

import java.math.BigDecimal;
import java.util.List;

import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.gilt.UkGiltBehaviour;
import stocks2.core.transaction.TransactionType;

/**
 * Repays principal and disposes of the held bond units at the same time.
 */
public final class PrincipalRepayment extends DividendTransaction {

    public PrincipalRepayment(
            boolean perShare, UkGiltBehaviour giltBehaviour,
            BigDecimal rate, BigDecimal shares, CashDividendRounding roundingMode,
            int exDate, int date) {
        super(BondPaymentType.Principal, perShare, giltBehaviour, shares, rate, roundingMode, "principal repayment", exDate, date);
        kind = TransactionType.BondPrincipal;
        // Negative because the held units are given up. For example, 100 shares gives quantity
        // -100.
        quantity = shares.negate();
    }

    @Override
    public void addTo(List entries) {
        super.addTo(entries);
        // The first entry is the ex-date leg from DividendTransaction.addTo, so the disposal is
        // booked on the ex-date. entries must be empty on entry.
        var shareLeg = ((stocks2.core.transaction.LedgerEntry) entries.getFirst());
        // In this case vary from the super class.
        // The quantity is set to the bond shares being disposed of, not zero
        shareLeg.quantity = quantity;
    }

    @Override
    protected String exDividendDescription() {
        return null;
    }
}

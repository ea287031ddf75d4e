/*
 * Decides, per ledger entry, whether it counts as income and which entry carries the amount. The
 * with-methods set inclusion flags, all off by default, and an optional dividend-type restriction,
 * each returning this for chaining. filter then branches on the transaction kind and returns the
 * entry itself, its parent entry, a new entry copying position and label with a substituted
 * amount, or null to exclude it. Callers such as IncomeCollector and IncomeTotal read inflow from
 * the returned entry.
 */
package stocks2.core.income;

import stocks2.core.o.bonds.CashDividend;
import stocks2.core.o.bonds.NotionalDistribution;
import stocks2.core.o.trades.Equalisation;
import stocks2.core.o.trades.GiftTransaction;
import stocks2.core.o.trades.Interest;
import stocks2.core.o.trades.crypto.CryptoRewardBase;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionSubtype;
import stocks2.core.transaction.TransactionType;
import stocks2.tax.treatment.DividendType;

public final class IncomeFilter {
    private boolean includeCashInterest = false;
    boolean includeDividends = false;
    /**
     * Null means no restriction; when set, dividends, notional distributions and equalisation
     * adjustments of any other type are dropped.
     */
    private DividendType security = null;
    boolean includeCoupons = false;
    boolean includeAccruedInterest = false;
    private boolean includeNotional = false;
    private boolean includeEqualisation = false;
    boolean includeCapitalDistributions = false;
    private boolean includeInSpecie = false;
    private boolean includePrincipal = false;
    private boolean includeCrypto = false;
    private boolean includeGifts = false;

    /** Include cash interest payments. */
    public final IncomeFilter withCashInterest(boolean b)  {
        includeCashInterest = b;
        return this;
    }

    /** Include dividends paid to shareholders. */
    public final IncomeFilter withDividends(boolean b) {
        includeDividends = b;
        return this;
    }

    /** Only include a given type of dividend. */
    public final IncomeFilter withSecurity(DividendType s) {
        security = s;
        return this;
    }

    /** Bond coupons. */
    public final IncomeFilter withCoupons(boolean b) {
        includeCoupons = b;
        return this;
    }

    /** Interest accrued on bonds. */
    public final IncomeFilter withAccruedInterest(boolean b) {
        includeAccruedInterest = b;
        return this;
    }

    /** Include capital distributions. */
    public final IncomeFilter withCapitalDistributions(boolean b) {
        includeCapitalDistributions = b;
        return this;
    }

    /** Should in-specie dividends be included. */
    public final IncomeFilter withInSpecie(boolean b) {
        includeInSpecie = b;
        return this;
    }

    /** Include equalisation adjustments, counted as negative income. */
    public final IncomeFilter withEqualisation(boolean b) {
        includeEqualisation = b;
        return this;
    }

    /** Include notional distributions. */
    public final IncomeFilter withNotional(boolean b) {
        includeNotional = b;
        return this;
    }

    /** Include when the principal of a bond has been paid. */
    public final IncomeFilter withPrincipal(boolean b) {
        includePrincipal = b;
        return this;
    }

    /** Include airdrops and staking rewards of cryptocurrencies. */
    public final IncomeFilter withCrypto(boolean b) {
        includeCrypto = b;
        return this;
    }

    /** Include received gifts. */
    public final IncomeFilter withGifts(boolean b) {
        includeGifts = b;
        return this;
    }

    /** Returns the part of the transaction that counts as income. */
    public final LedgerEntry filter(LedgerEntry transaction) {
        // The kind comes from the owning transaction, so all entries of one transaction take the
        // same branch; only the accrued-interest check below looks at the entry's own subtype.
        TransactionType type = transaction.transaction.kind;
        // In-specie cash equivalents and cash interest are handled before the parent check, so
        // they count even for an entry that is its own parent.
        if (type == TransactionType.HypoReceiveCashEquivalent) {
            if (!includeInSpecie)
                return null;
            return transaction;
        } else if (type == TransactionType.CashInterest) {
            if (!includeCashInterest)
                return null;
            // The cast relies on CashInterest entries belonging to an Interest transaction.
            Interest sec = (Interest) transaction.transaction;
            // Copy the parent's position, sort order and label, with the interest as the amount
            LedgerEntry entry = new LedgerEntry(transaction.transaction,
                            transaction.parent.position, transaction.parent.sortOrder);
            entry.label = transaction.parent.label;
            entry.inflow = sec.amount.doubleValue();
            return entry;
        }
        // From here on only child entries qualify; an entry whose parent is itself yields null for
        // every kind below.
        if (transaction.parent == transaction)
            return null;

        // Extract cash flow from the parent transaction for event-based transactions.
        if (type == TransactionType.CashDividend || type == TransactionType.CashDividendOverride) {
            if (!includeDividends)
                return null;
            CashDividend dividend = (CashDividend) transaction.transaction;
            if (security != null && security != dividend.dividendType)
                return null;
            // The parent entry is returned, so its inflow and position are what get counted, not
            // the child's.
            return transaction.parent;
        } else if (type == TransactionType.BondCoupon || type == TransactionType.BondCouponOverride) {
            if (!includeCoupons)
                return null;
            return transaction.parent;
        } else if (type == TransactionType.BondPrincipal) {
            if (!includePrincipal)
                return null;
            return transaction.parent;
        } else if (type == TransactionType.CapitalDistribution) {
            if (!includeCapitalDistributions)
                return null;
            return transaction.parent;
        } else if (type == TransactionType.InSpecieDiviReceipt) {
            if (!includeInSpecie)
                return null;
            // Unlike the other event kinds, the in-specie receipt returns the child entry itself.
            return transaction;
        } else if (type == TransactionType.NotionalDistribution) {
            if (!includeNotional)
                return null;
            NotionalDistribution sec = (NotionalDistribution) transaction.transaction;
            if (security != null && security != sec.dividendType)
                return null;
            // A copy is returned so the original entry's inflow stays untouched; a notional amount
            // of 12.50 yields a copy with inflow 12.5.
            return copyWithAmount(transaction, sec.notionalAmount.doubleValue());
        } else if (type == TransactionType.EqualisationAdjustment) {
            if (!includeEqualisation)
                return null;
            Equalisation sec = (Equalisation) transaction.transaction;
            if (security != null && security != sec.paymentType)
                return null;
            // The converted amount is negated, so an adjustment of 30 lowers summed income by 30.
            return copyWithAmount(transaction, -sec.convertedAmount.doubleValue());
        } else if (type == TransactionType.CryptoAirDrop ||
                   type == TransactionType.CryptoStakingReward) {
            if (!includeCrypto)
                return null;
            CryptoRewardBase sec = (CryptoRewardBase) transaction.transaction;
            // Only reinvested rewards count; others give null even when crypto is included.
            if (sec.reinvested)
                return copyWithAmount(transaction, sec.convertedAmount.doubleValue());
            return null;
        } else if (type == TransactionType.ReceiveGift) {
            if (!includeGifts)
                return null;
            GiftTransaction sec = (GiftTransaction) transaction.transaction;
            // Gifts follow the same rule: only reinvested ones count, at their converted amount.
            if (sec.reinvested)
                return copyWithAmount(transaction, sec.convertedAmount.doubleValue());
            return null;
        }

        // Otherwise only accrued interest counts, taken from the parent entry.
        if (transaction.subtype == TransactionSubtype.AccruedInterest) {
            if (!includeAccruedInterest)
                return null;
            return transaction.parent;
        }

        // Kinds not matched above, including child entries without the accrued-interest subtype,
        // are not income.
        return null;
    }

    /**
     * Copies transaction, position, sort order and label into a new entry and sets its inflow to
     * amount, leaving the source entry unchanged.
     */
    private static LedgerEntry copyWithAmount(LedgerEntry entry, double amount) {
        LedgerEntry copy = new LedgerEntry(entry.transaction, entry.position, entry.sortOrder);
        copy.label = entry.label;
        copy.inflow = amount;
        return copy;
    }

}

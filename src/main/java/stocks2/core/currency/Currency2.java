/*
 * Base for currency entries. It fixes the type flags and builds on the rate, primary currency and
 * pair list that each subclass supplies. getFirstFxPair falls back to the shared no-download pair
 * when a subclass returns null or an empty list. reportPriceError opens a quote page for each of
 * the primary's pairs that has a provider, a symbol and a URL. onLoad checks transactions, then
 * corporate actions, then the currency store, and throws a RuntimeException at the first reference
 * to this currency it finds.
 */
package stocks2.core.currency;

import app.format.Browser;
import stocks2.core.actions.CorporateAction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Currency entries are never FX pairs and never derivatives. Subclasses supply
 * the exchange rate and the primary currency.
 */
public abstract class Currency2 extends Security {

    /**
     * Shared statics. baseCurrency must be set before any PrimaryCurrency builds its pair list,
     * because pair names and the base/non-base split both read it.
     */
    public static Currency2 none;
    public static Currency2 baseCurrency;

    /**
     * Raw list that PrimaryCurrency.getFxPairs builds and caches. It stays null until first built.
     */
    protected List fxPairs = null;

    protected Currency2(SecurityType securityType) {
        this.securityType = securityType;
    }

    @Override
    public final boolean isFxPair() {
        return false;
    }

    @Override
    public boolean isCurrency() {
        return true;
    }

    @Override
    public boolean isDerivative() {
        return false;
    }

    public abstract BigDecimal getExchangeRate();

    public abstract PrimaryCurrency getPrimary();

    // note: list will be empty for base currency
    public abstract List<FxPair> getFxPairs();

    @Override
    public void reportPriceError() {

        // Goes through getPrimary, so a derived currency reports against its primary's pairs. The
        // base currency's empty list opens nothing.
        for (FxPair fxPair : (List<FxPair>) getPrimary().getFxPairs()) {
            String url;
            // url is assigned inside the condition, only after provider and symbol are found
            // non-null. A null URL from the provider skips that pair.
            if (fxPair.priceProvider != null && fxPair.priceSymbol != null && (url = fxPair.priceProvider.quoteUrl(fxPair)) != null) {
                Browser.openInBrowser(url);
            }
        }
    }

    public final FxPair getFirstFxPair() {

        FxPair result;
        List fxPairs;

        // Example: a derived currency returns null and the base currency returns an empty list, so
        // both get FxPair.noDownload.
        if ((fxPairs = getFxPairs()) == null || fxPairs.isEmpty()) {
            result = FxPair.noDownload;
        } else {
            result = (FxPair) fxPairs.getFirst();
        }
        return result;
    }

    @Override
    public final void onLoad(CoreData coreData) {

        // The TreeSet sorts and removes duplicates, so transactions in portfolios B, A, B are
        // reported as "A, B".
        TreeSet<String> found = new TreeSet<>();

        for (Transaction txn : (Collection<Transaction>) coreData.transactions.entries()) {
            // A transaction counts as a reference whether this currency is its currency or its
            // instrument.
            if (txn.getCurrency() == this || txn.getInstrument() == this) {
                found.add(coreData.portfolios.findById(txn.groupId).name);
            }
        }
        // Transactions are checked first, so a currency that fails several checks reports only the
        // transaction portfolios.
        if (!found.isEmpty()) {
            List<String> names = found.stream().map(String::valueOf).collect(Collectors.toList());
            throw new RuntimeException("Can't delete - this currency is still being referenced by transactions in the following portfolios : " + String.join(", ", names));
        }

        for (CorporateAction corpAction : (Collection<CorporateAction>) coreData.corpActionStore.entries()) {
            if (corpAction.currency == this) {
                throw new RuntimeException("Can't delete - this currency is still being referenced by a corporate action associated with [" + corpAction.getSecurity().shortName + "]");
            }
        }

        // The entry for this currency is skipped. A derivative quoted in this currency blocks
        // removal just as a dependent currency does.
        for (Security security : (Collection<Security>) coreData.currencyStore.entries()) {
            if (security == this) continue;
            if (security.isDerivative() && security.getQuoteCurrency() == this) {
                throw new RuntimeException("Can't delete - this currency is still being referenced by at least one security [" + security.shortName + "]");
            }
            // Cash entries are excluded here. Any other currency quoted in this currency, such as a
            // derived currency, blocks removal.
            if (security.isCurrency() && !security.isCash() && security.getQuoteCurrency() == this) {
                throw new RuntimeException("Can't delete - at least one other currency [" + security.shortName + "] depends on this currency object");
            }
        }
	}
}

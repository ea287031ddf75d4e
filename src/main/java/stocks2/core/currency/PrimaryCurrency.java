/*
 * A cash currency that is its own primary and its own quote currency, with a fixed rate of one.
 * Its pair list is built lazily. The base currency gets an empty list, and every other currency
 * gets one pair named "CUR/BASE", found by name in the app model's currency store or created and
 * inserted there. Creating the currency triggers that build, setting the quote currency always
 * throws, and renames are rejected.
 */
package stocks2.core.currency;

import app.db.DbRecord;
import stocks2.core.PortlyApp;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// PrimaryCurrency objects have an exchange rate of 1; each one other than the base currency has an associated FX pair
public class PrimaryCurrency extends Currency2 {

    protected PrimaryCurrency() {
        super(SecurityType.PrimaryCurrency);
    }

    @Override
    public final Security copy() {
        return new PrimaryCurrency().copyFrom(this);
    }

    @Override
    public final boolean isCash() {
        return true;
    }

    @Override
    public final PrimaryCurrency getPrimary() {
        return this;
    }

    @Override
    public final BigDecimal getExchangeRate() {
        return BigDecimal.ONE;
    }

    @Override
    public final List<FxPair> getFxPairs() {

        // Built once and cached. Later calls return the same list even if baseCurrency changes.
        if (fxPairs == null) {
            fxPairs = new ArrayList();
            // A reference comparison with the shared base currency object.
            if (this != Currency2.baseCurrency) {
                fxPairs.add(createFxPair());
            }
        }
        return fxPairs;
    }

    private FxPair createFxPair() {

        String pairName;
        Security fxPair;

        // Example: USD with base GBP gives "USD/GBP".
        pairName = this.shortName + "/" + Currency2.baseCurrency.shortName;

        // The store is reached through the app singleton, not through a CoreData argument.
        if ((fxPair = PortlyApp.getInstance().getModel().currencyStore.findByName(pairName)) == null) {

            FxPair newFxPair;

            fxPair = Security.create(SecurityType.FxPair);
            newFxPair = (FxPair) fxPair;

            newFxPair.shortName = pairName;
            newFxPair.notes = "Created automatically when currency " + this.shortName + " was loaded";
            newFxPair.longName = "FX rates for " + pairName + " currency pair";

            String thisName, baseName;
            thisName = this.shortName;
            baseName = Currency2.baseCurrency.shortName;

            // Example with base GBP: JPY gets the symbol "GBPJPY=X" with inverted set, while USD
            // gets "USDGBP=X".
            if (thisName.equals("JPY")) {
                newFxPair.priceSymbol = baseName + thisName + "=X";
                newFxPair.inverted = true;
            } else {
                newFxPair.priceSymbol = thisName + baseName + "=X";
            }

            try {
                PortlyApp.getInstance().getModel().currencyStore.insertOne(newFxPair);
            } catch (Exception ex) {
                // Any insert failure surfaces as a RuntimeException carrying only this message.
                throw new RuntimeException("Couldn't create FX Pair security [" + pairName + "] - certain calculations may not work correctly");
            }
            return newFxPair;

        } else {
            // A non-FX-pair entry under the pair name means the name is taken by something other
            // than an FX pair.
            if (!fxPair.isFxPair()) {
                throw new IllegalStateException("Logic error - expected an FX currency pair but found a " + fxPair.securityType);
            }
            return (FxPair) fxPair;
        }
    }

    @Override
    public final Currency2 getQuoteCurrency() {
        return this;
    }

    @Override
    public final void setQuoteCurrency(Currency2 currency) {
        // Always throws, because a primary currency is its own quote currency.
        throw new RuntimeException();
    }

    @Override
    public final void onCreate(CoreData coreData) {
        // Creating a currency also stores its pair, which getFxPairs inserts; the base currency
        // adds none.
        this.getFxPairs();
    }

    @Override
    public final void onChangeFrom(CoreData coreData, DbRecord change) {

        super.onChangeFrom(coreData, change);
        // The cached pair was named from shortName, so the name has to stay fixed.
        if (!Objects.equals(((PrimaryCurrency) change).shortName, this.shortName)) {
            throw new RuntimeException("Can't rename a primary currency after it has been created !");
        }
    }

    @Override
    public final SessionTransaction getEntity() {
        return this.copy();
    }
}

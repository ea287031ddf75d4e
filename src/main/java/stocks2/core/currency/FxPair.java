/*
 * Security that carries downloaded rates for one currency pair, with a flag for symbols quoted the
 * other way round. Its lifecycle hooks route to helpers. Creation looks the pair up in the price
 * store. onLoad refuses while a cash currency still lists the pair. A change that alters shortName
 * is rejected. Every copy hook uses copyFields, which copies the inherited fields and the inverted
 * flag from a source that must be an FxPair.
 */
package stocks2.core.currency;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

import java.util.Collection;
import java.util.Objects;
import java.util.Scanner;

/**
 * Holds rates for a currency pair named "CUR/BASE". isFxPair is true only for this type, and
 * createFxPair relies on that to check a found entry.
 */
public class FxPair extends Security {

    /**
     * Shared pair that Currency2.getFirstFxPair returns when a currency has no pairs.
     */
    public static NoDownloadFxPair noDownload = new NoDownloadFxPair();

    /**
     * Set when the symbol quotes the base currency first (e.g. GBPJPY=X), so the downloaded rate
     * must be turned over.
     */
    public boolean inverted = false;

    protected FxPair() {
        securityType = SecurityType.FxPair;
    }

    @Override
    public final Security copy() {
        return new FxPair().copyFields(this);
    }

    public final FxPair copyFields(DbRecord source) {

        super.copyFrom(source);
        this.inverted = ((FxPair) source).inverted;
        return this;
    }

    @Override
    protected final String getSqlColumns() {
        // Writes the integer 1 and then the flag, matching the single token that unpackField
        // reads.
        return NullableValues.formatInteger(1) + " " + NullableValues.formatBoolean(inverted);
    }

    @Override
    protected final void unpackField(int index, Scanner sc) {
        // Only the exact token "1" sets inverted. Any other token leaves it false.
        this.inverted = sc.next().equals("1");
    }

    @Override
    public final boolean isFxPair() {
        return true;
    }

    @Override
    public boolean isCurrency() {
        return false;
    }

    @Override
    public final boolean isCash() {
        return false;
    }

    @Override
    public boolean isDerivative() {
        return false;
    }

    public final void validateDelete(CoreData coreData) {

        for (Security security : (Collection<Security>) coreData.currencyStore.entries()) {
            // The cast assumes every cash entry is a PrimaryCurrency. Calling its getFxPairs may
            // build its pair list, and insert a pair, on first use.
            if (security.isCash()) {
                PrimaryCurrency primary;
                primary = (PrimaryCurrency) security;
                if (primary.getFxPairs().contains(this)) {
                    throw new RuntimeException("Can't delete - the FX rate [" + shortName + "] is still being referenced by at least one currency object (" + security.shortName + ")");
                }
            }
        }
    }

    public final void checkRename(CoreData coreData, DbRecord change) {

        // The inherited change handling runs before the name check.
        super.onChangeFrom(coreData, change);
        // Objects.equals also copes with a null name on either side.
        if (!Objects.equals(((FxPair) change).shortName, this.shortName)) {
            throw new RuntimeException("Can't rename an FX pair after it has been created !");
        }
    }

    public final void addFxPair(CoreData coreData) {
        coreData.priceStore.priceFor(this);
    }

    @Override
    public Security copyFrom(DbRecord source) {
        return copyFields(source);
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord source) {
        return copyFields(source);
    }

    @Override
    public void onCreate(CoreData coreData) {
        addFxPair(coreData);
    }

    @Override
    public void onLoad(CoreData coreData) {
        validateDelete(coreData);
    }

    @Override
    public void onChangeFrom(CoreData coreData, DbRecord change) {
        checkRename(coreData, change);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord source) {
        return copyFields(source);
    }

    @Override
    public SessionTransaction getEntity() {
        return this.copy();
    }
}

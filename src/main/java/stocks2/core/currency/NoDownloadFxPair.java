/*
 * A placeholder pair with no price symbol that reports no price, no positions and a fixed status
 * text. Its hooks forward to FxPair's helpers.
 */
package stocks2.core.currency;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

// FX pair for which no prices are downloaded
final class NoDownloadFxPair extends FxPair {

    NoDownloadFxPair() {
        super();
        // With a null symbol, reportPriceError's check passes over this pair.
        this.priceSymbol = null;
    }

    @Override
    public final Double getPrice() {
        // Returns null rather than zero, so callers see no price at all.
        return null;
    }

    @Override
    public final int getPositionCount() {
        return 0;
    }

    @Override
    public final String getPriceStatus() {
        return "N/A (no download required)";
    }

    @Override
    public final Security copyFrom(DbRecord source) {
        return super.copyFields(source);
    }

    @Override
    public final SessionTransaction copyFieldsFrom(DbRecord source) {
        return super.copyFields(source);
    }

    @Override
    public final void onCreate(CoreData coreData) {
        super.addFxPair(coreData);
    }

    @Override
    public final void onLoad(CoreData coreData) {
        super.validateDelete(coreData);
    }

    @Override
    public final void onChangeFrom(CoreData coreData, DbRecord change) {
        super.checkRename(coreData, change);
    }

    @Override
    public final DbRecord copyIdFrom(DbRecord source) {
        return super.copyFields(source);
    }

    @Override
    public final SessionTransaction getEntity() {
        return super.copy();
    }
}

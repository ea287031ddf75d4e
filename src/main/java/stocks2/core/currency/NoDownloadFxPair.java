package stocks2.core.currency;

import app.db.DbRecord;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

// FX pair for which no prices are downloaded
final class NoDownloadFxPair extends FxPair {

    /**
     * The symbol is cleared so reportPriceError never opens a page for this pair.
     */
    NoDownloadFxPair() {
        super();
        this.priceSymbol = null;
    }

    /**
     * Reports no price, zero positions and a fixed status, so nothing is downloaded or held.
     */
    @Override
    public final Double getPrice() {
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
    public final Security copyFrom(DbRecord arg0) {
        return super.copyFields(arg0);
    }

    @Override
    public final SessionTransaction copyFieldsFrom(DbRecord arg0) {
        return super.copyFields(arg0);
    }

    @Override
    public final void onCreate(CoreData arg0) {
        super.addFxPair(arg0);
    }

    @Override
    public final void onLoad(CoreData arg0) {
        super.validateDelete(arg0);
    }

    @Override
    public final void onChangeFrom(CoreData arg0, DbRecord arg1) {
        super.checkRename(arg0, arg1);
    }

    @Override
    public final DbRecord copyIdFrom(DbRecord arg0) {
        return super.copyFields(arg0);
    }

    @Override
    public final SessionTransaction getEntity() {
        // copy always builds a plain FxPair, so the entity returned here is not a
        // NoDownloadFxPair.
        return super.copy();
    }
}

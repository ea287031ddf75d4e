/*
 * Diff visitor that hands a changed date to the parent's handling only when the existing price
 * isn't flagged.
 */
package stocks2.download2;

import stocks2.core.price2.Price;
import stocks2.core.price2.PriceDiffVisitor;

final class PriceDiffCounter extends PriceDiffVisitor {

    PriceDiffCounter(PriceDownloadTracker tracker) {

    }

    @Override
    protected final void onChanged(int mdy, Price existing, Double downloaded) {
        if (existing.flagged) return;
        super.onChanged(mdy, existing, downloaded);
    }

}

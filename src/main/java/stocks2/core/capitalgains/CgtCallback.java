/*
 * Receives a transaction store through update and exposes a MatchingEngine result; clear and
 * onComplete do nothing by default.
 */
package stocks2.core.capitalgains;

import stocks2.core.store.PortfolioTransactionStore;
import ui.Disposable;

public interface CgtCallback extends Disposable
{
	void update(PortfolioTransactionStore store);
	MatchingEngine getResult();
	default void clear() {}
	default void onComplete(Runnable callback) {}
}

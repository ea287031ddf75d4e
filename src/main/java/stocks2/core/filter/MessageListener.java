/*
 * Single callback that hands over a PortfolioTransactionStore on a pofo update.
 */
package stocks2.core.filter;

import stocks2.core.store.PortfolioTransactionStore;

public interface MessageListener {
    void onPofoUpdated(PortfolioTransactionStore store);
}

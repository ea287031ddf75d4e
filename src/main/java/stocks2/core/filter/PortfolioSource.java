package stocks2.core.filter;

import stocks2.core.store.CoreData;

// Exposes a portfolio.
public interface PortfolioSource {
    // Gets the portfolio.
    CoreData getPortfolio();
}

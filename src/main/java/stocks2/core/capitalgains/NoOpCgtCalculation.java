/*
 * Callback that calculates nothing: update ignores the portfolio and getResult always throws.
 */
package stocks2.core.capitalgains;

import stocks2.core.store.PortfolioTransactionStore;

public final class NoOpCgtCalculation implements CgtCallback
{
  @Override
  public void update(PortfolioTransactionStore portfolio)
  {
  }
  @Override
  public MatchingEngine getResult()
  {
    throw new IllegalStateException("Logic error !");
  }
}

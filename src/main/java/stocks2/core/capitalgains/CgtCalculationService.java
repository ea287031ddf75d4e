/*
 * Caches one MatchingEngine for a portfolio, built on the first getResult call from the
 * portfolio's transactions. update must come first, since getResult and onDispose read the stored
 * portfolio. Portfolio, currency and price events all lead to clear, which drops the cache and
 * runs the registered change callback. onDispose clears once more and detaches the listeners that
 * update attached.
 */
package stocks2.core.capitalgains;

import java.util.Collection;
import java.util.List;

import log.Log;
import app.measure.Pair2;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.BatchListener;
import stocks2.core.filter.CollectionConsumer;
import stocks2.core.filter.EventSink;
import stocks2.core.filter.FilteredPriceListener;
import stocks2.core.filter.TradeListener;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.trades.Trade;
import stocks2.core.trades.TradeFactory;

/**
 Allows for lazy (on-demand) calculation of CGT.
 */
public final class CgtCalculationService implements CgtCallback, TradeListener, EventSink, BatchListener, CollectionConsumer, BatchHandler
{
  private MatchingEngine calculation;
  private PortfolioTransactionStore portfolio;
  private Runnable onChange;
  private final FilteredPriceListener observerHub = new FilteredPriceListener(this);
  public CgtCalculationService()
  {
  }
  @Override
  public void update(PortfolioTransactionStore portfolio)
  {
    this.portfolio = portfolio;
    observerHub.excludePending();
    portfolio.context.portfolios.addListener(this);
    portfolio.context.currencyStore.addListener(observerHub);
    portfolio.context.priceInfiller.addConsumer(this);
  }
  @Override
  public MatchingEngine getResult()
  {
    // The engine is built only when none is cached, so repeated calls return the same engine until
    // clear runs.
    if(calculation == null)
    {
      String message = "Invoking CGT calculation for portfolio #" + portfolio.portfolioId;
      Log.blankLine();
      List<Trade> trades = new TradeFactory().createTrades(portfolio.changeTracker.allTxns());
      calculation = new MatchingEngine(trades);
    }
    return calculation;
  }
  @Override
  public void onEvent(Pair2 event)
  {
    clear();
  }
  @Override
  public void onAdded(Collection securities)
  {
    clear();
  }
  @Override
  public void onRemoved(Collection collection)
  {
    clear();
  }
  /** Prices of these securities changed, so gains on them may have too. */
  @Override
  public void consume(Collection securities)
  {
    clear();
  }
  @Override
  public void clear()
  {
    // The callback runs even when nothing was cached, so it hears of every change.
    if(calculation != null)
    {
      Log.blankLine();
      calculation = null;
    }
    if(onChange != null)
    {
      Log.blankLine();
      onChange.run();
    }
  }
  @Override
  public void onComplete(Runnable onClear)
  {
    // Only the latest callback is kept; a later call replaces it.
    this.onChange = onClear;
  }
  @Override
  public void onDispose()
  {
    // Clearing comes before the listeners are removed, so the callback gets a last run.
    clear();
    portfolio.context.portfolios.removeListener(this);
    portfolio.context.priceInfiller.removeConsumer(this);
    portfolio.context.currencyStore.removeListener(observerHub);
  }
}

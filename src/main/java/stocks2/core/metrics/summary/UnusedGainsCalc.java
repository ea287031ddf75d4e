/*
 * Estimates the not-yet-realised gain of a position's holdings. Entries are grouped by security
 * through TradeFactory.eligible; for each security with a positive total quantity and a Section
 * 104 pool in the matching engine, the quantity valued at the last quote minus the quantity times
 * the pool's average cost is added to one summed value.
 */
package stocks2.core.metrics.summary;

import app.group.MemberGroups;
import app.measure.WarnedValue;
import app.calc.ResultSource;
import stocks2.core.PortlyApp;
import stocks2.core.capitalgains.MatchingEngine;
import stocks2.core.capitalgains.Section104Pool;
import stocks2.core.trades.TradeFactory;
import stocks2.core.holdings.HoldingTotal;
import stocks2.core.holdings.PredicateEntries;
import stocks2.core.metrics.MetricId;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.price.PriceInfiller;

public final class UnusedGainsCalc extends BaseCgtCalc
  {
  public UnusedGainsCalc()
    { super(MetricId.CGTUnusedGains); }

    @Override
    protected final void calculateCgt(Position position, ResultSource results, MatchingEngine ledger)
      {
      double gains = 0.0;

      PriceInfiller prices = PortlyApp.getInstance().getModel().priceInfiller;

      MemberGroups<PredicateEntries, Security, HoldingTotal> g =
        new PredicateEntries(position.getChildren(), TradeFactory.eligible);

      // for each instrument, calc the gain on current price
      for (Security security : g.getKeys())
        {
        // get the Position Entry totals which applies to our Security 'security'
        double qty = g.getGroup(security).total.doubleValue();

        // can't have gains of zero holding
        if (qty <= 0.0) continue;

        // A security without a pool in the matching engine is skipped, so it adds nothing to the
        // total.
        Section104Pool pool = ledger.poolFor(security);

        if (pool == null)
          continue;

        double costBasis = qty * pool.averageCost();
        double valueAtPrice = qty * prices.lastQuote(security).value;

        // For example 10 shares with pool average cost 5.0 and last quote 7.5 give 75 - 50 = 25. A
        // NaN result is thrown, which BaseCgtCalc turns into 0.0 with a warning.
        double result = valueAtPrice - costBasis;

        // make sure we don't returned unexpected NaN results
        if (Double.isNaN(result))
          throw new IllegalStateException("Does this ever happen ?");

        gains += result;
        }

      results.putValue(MetricId.CGTUnusedGains, new WarnedValue(gains));
      }

  }

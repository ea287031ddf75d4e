package stocks2.core.metrics.returns;

import java.util.HashMap;
import java.util.Map;

import app.calc.mode.CalcMode;
import log.Log;
import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;
import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BrentSolver;
import org.apache.commons.math3.exception.NoBracketingException;

/**
 * Maps age, in timeline steps before the period end, to the summed cash flow at that age. maxAge
 * is the largest age added.
 */
public final class CashflowMap extends HashMap<Integer,Double>
  {
  private final CalcMode mode;

  public int maxAge = 0;

  public CashflowMap(CalcMode mode)
    { this.mode = mode; }

  public final void addCashflow(double value, int age)
    {
    // ignore empty cash flows
    if (value == 0.0) return;

    // we can rarely get very tiny but non-zero cash flows, e.g. -1.455192E-11
    // ignore those below 0.0001
    if (Math.abs(value) < 0.0001) return;

    double currentValue = getOrDefault(age, 0.0);
    // Flows at the same age are summed. For example, 100 and -30 at age 5 store 70.
    put(age, value + currentValue);

    if (age > maxAge)
      maxAge = age;

    mode.say(() ->
        "  Added new cashflow of " + value + " with age = " + age
    );
    }

  /** Counts the days of the position with a cash flow that addCashflow would keep. */
  public static int countCashflows(Position position)
    {
    int count = 0;
    for (double flow : position.getStore().getValueSeries(MetricId.DailyInflows).values)
      {
      if (Math.abs(flow) >= 0.0001)
        count++;
      }
    return count;
    }

  // ====================================================================================

  /*
      Finds the discount factor at which the present value of the cashflows
      equals the given present value.

      Note that solve() returns a solution x for which function(x) = 0.
      */
  public final double solveRate(double present_value)
    {
    final CashflowMap cashflows = this;

    final int[] guessNumber = { 0 };

    // discount is a growth factor per step. Each flow counts as value * discount^age, so age 0
    // counts at face value, and the root is where this total equals present_value.
    UnivariateFunction function = (double discount) ->
      {
      double totalPresentValue = 0.0;

      for (Map.Entry<Integer, Double> cashflow : cashflows.entrySet())
        {
        int age = cashflow.getKey();
        double min = cashflow.getValue();

        totalPresentValue += min * Math.pow(discount, age);
        }

      double presentValue = totalPresentValue;
      double diff = presentValue - present_value;

      mode.say(() ->
        "   guess number," + guessNumber[0] + ",discount," + discount + ",pv," + presentValue + ",diff versus target," + diff
      );

      guessNumber[0]++;

      return diff;
      };

    // Absolute accuracy 1e-8, with at most 99 evaluations per solve. Exceeding that throws out of
    // solveRate.
    BrentSolver brentSolver = new BrentSolver(0.00000001);
    double solution = 0.0;

    try
      {
      // first try a narrow bracket around 1.0
      solution = brentSolver.solve(99, function, 0.990000000, 1.010000000);
      }
    catch (NoBracketingException probablyBulLmarket)
      {
      // some kind of sensible restart point needed
      // you'd rarely expect the return rate to go below -90%

      Log.blankLine();

      // Retried once over 0.1 to 1.9 when the narrow bracket shows no sign change. A second
      // failure propagates to the caller.
      solution = brentSolver.solve(99, function, 0.1000000000, 1.900000000);
      }

    return solution;
    }

  }

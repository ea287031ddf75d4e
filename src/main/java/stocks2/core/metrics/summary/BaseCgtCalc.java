/*
 * Runs capital-gains calculations for a position by fetching the portfolio trade ledger's matching
 * engine and handing it, with the position and the result sink, to the subclass's calculateCgt. If
 * fetching the engine or the subclass work throws, every target of the calculator is given 0.0
 * with a warning built from the exception message.
 */
package stocks2.core.metrics.summary;

import app.calc.CalculationResults;
import app.calc.Calculator;
import app.calc.ResultSource;
import app.calc.Target;
import app.measure.WarnedValue;
import app.warning.Warnings;
import stocks2.core.capitalgains.MatchingEngine;
import stocks2.core.columns.Position;

/** Common setup behaviour for CGT calculators. */
public abstract class BaseCgtCalc extends Calculator
  {
  public BaseCgtCalc(Target... target)
    { super(target); }

  /** Subclasses implement this calculation method. */
  protected abstract void calculateCgt(Position position, ResultSource result, MatchingEngine ledger);

  @Override
  public final void calculate(Object input, CalculationResults output)
    {
    Position p = (Position) input;

    ResultSource results = output;

    // Fetching the ledger sits inside the try, so a failure to obtain the matching engine is
    // reported the same way as a failure in the subclass calculation.
    try
      {
      // setup the ledger to calculate the values
      MatchingEngine ledger = p.getPortfolio().tradeLedger.cgtCalculation.getResult();

      calculateCgt(p, results, ledger);
      }
    catch (Exception e)
      {
      Warnings warning = Warnings.intern("CGT calc failed : " + e.getMessage());

      for (Target measure : targets)
        results.putValue(measure, new WarnedValue(0.0, warning));
      }
    }

  }

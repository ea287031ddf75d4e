package stocks2.core.metrics.summary;

import app.timeline.Timeline;

/** Tracks the longest and the deepest drawdown of a chained value series. */
final class DrawdownTracker
  {
  private boolean inDrawdown;

  int drawdownStartIndex = Timeline.outOfRangeIndex;

  /**
   * Starts at negative infinity, so the first live value always becomes the peak.
   */
  private double peak = Double.NEGATIVE_INFINITY;
  private int troughIndex;
  private double minRatioNumerator = 0.0;

  int longestLength = 0;

  int deepestStartIndex = Timeline.outOfRangeIndex;
  int deepestTroughIndex = Timeline.outOfRangeIndex;

  /**
   * Starts at 1.0, so only a trough below its peak can count as the deepest drawdown.
   */
  private double minRatio = 1.0;

  /**
   * A chain of 0 marks a gap. It closes any open drawdown and resets the peak, so the next live
   * value starts afresh. NaN values inside a chain are skipped and leave the state unchanged.
   */
  public void update(int[] chains, double[] values)
    {
    for(int i=0; i<chains.length; i++)
      {
      int chain = chains[i];
      double v = values[i];

      if (chain == 0)
        {
        if (inDrawdown)
          {
          closeDrawdown(i);
          }
        peak = Double.NEGATIVE_INFINITY;

        continue;
        }
      else
        {
        if (Double.isNaN(v))
          continue;
        }

      if (inDrawdown)
        {
        // Did the drawdown recover?
        if (v >= peak)
          {
          // Recovery needs a value at or above the peak. The recovery index closes the drawdown
          // and becomes the new peak and start.
          closeDrawdown(i);

          peak = v;
          drawdownStartIndex = i;
          }
        else
          {
          if (v < minRatioNumerator)
            {
            minRatioNumerator = v;
            troughIndex = i;
            }
          }
        }
      else
        {
        // Has a drawdown now happened, or set a new peak
        if (v < peak)
          {
          inDrawdown = true;
          minRatioNumerator = v;
          troughIndex = i;
          }
        else
          {
          peak = v;
          drawdownStartIndex = i;
          }
        }
      }

    // Finish iterating - if drawdown is current close it
    if (inDrawdown)
      closeDrawdown(chains.length-1);
    }

  private void closeDrawdown(int index)
    {
    inDrawdown = false;
    int length = index - drawdownStartIndex;

    // Test if this is the longest drawdown we have seen.
    if (length > longestLength)
      {
      longestLength = length;
      }

    // Depth is trough over peak. For example, peak 120 and trough 90 give 0.75, and smaller means
    // deeper.
    double ratio = minRatioNumerator / peak;

    // Test if this is the largest drawdown we have seen.
    if (ratio < minRatio)
      {
      minRatio = ratio;
      deepestStartIndex = drawdownStartIndex;
      deepestTroughIndex = troughIndex;
      }
    }
  }

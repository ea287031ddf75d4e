package app.histogram;

/**
 * Histogram whose buckets are centred on the multiples of the width, so that 0 lies in the middle
 * of a bucket: with width 1, bucket 0 holds -0.5 up to 0.5.
 */
public final class CenteredHistogram
    extends Histogram
{
    public CenteredHistogram(double width, double min, double max)
    {
        super(width, min, max);
    }

    @Override
    protected int keyOf(double value)
    {
        return (int) Math.floor(value / width + 0.5);
    }

    @Override
    public double binStart(int code)
    {
        return (code - 0.5) * width;
    }
}

package app.calc.series;

import app.vector.TaggedVector;
import app.warning.Warnings;

/**
 * Population mean and standard deviation (divided by count, not count - 1) over a range of a
 * tagged series, skipping NaN.
 */
public final class MeanStdDev {
    public double mean;
    public double stdDev;
    public Warnings warning;
    private static final Warnings WARNING = Warnings.intern("Underlying data series has at least one warning, results may not be accurate");

    /**
     * Gets the mean and std value for the values between start and stop, inclusive.
     */
    public final void computeStats(TaggedVector data, int start, int stop) {
        double sum = 0;
        int count = 0;
        for (int i = start; i <= stop; i++) {
            // Dont include undefined values in the caluclations
            if (i < 0) continue;
            if (!Double.isNaN(data.values[i])) {
                // Any defined value with a warning sets the message. Warnings on NaN entries are
                // ignored.
                if (Warnings.isPresent(data.warnings[i]))
                    warning = WARNING;

                count++;
                sum += data.values[i];
            }
        }

        double mean = count == 0 ? 0 : sum / count;
        this.mean = mean;

        double meandiffsqr = 0;
        for (int i = start; i <= stop; i++) {
            // Dont include undefined values in the caluclations
            if (i < 0) continue;
            if (!Double.isNaN(data.values[i])) {
                double diff = data.values[i] - mean;
                meandiffsqr += (diff * diff);
            }
        }
        // Example: values 1, 3, NaN give count 2, mean 2 and squared differences 1 + 1 = 2, so
        // stdDev = sqrt(2 / 2) = 1.
        stdDev = count == 0 ? 0 : Math.sqrt(meandiffsqr / count);
    }


}

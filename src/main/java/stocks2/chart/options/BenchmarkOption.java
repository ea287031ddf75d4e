/*
 * Turns a position into a one-slot vector that holds the store's value for the chosen metric. Slot
 * 0 is the only entry.
 */
package stocks2.chart.options;

import app.ui.extract.Extractor;
import app.calc.Target;
import app.vector.TaggedVector;
import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;

public final class BenchmarkOption extends Extractor
    {
    private Target source;
    
    public BenchmarkOption(MetricId source)
        {
        this.source = source;
        }
    
    @Override
    public final TaggedVector extract(Position position)
        {
        TaggedVector series = new TaggedVector(1);
        series.setFrom(0, position.getStore().getWarnedValue(source));
        return series;
        }
    }

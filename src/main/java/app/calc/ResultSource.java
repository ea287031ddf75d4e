/*
 * Typed views over one lookup: each default getter calls getValue and casts the result, so a value
 * of another type fails with ClassCastException.
 */
package app.calc;

import app.measure.WarnedValue;
import app.vector.DoubleVector;
import app.vector.TaggedVector;

import java.util.List;

import stocks2.core.metrics.MetricId;

public interface ResultSource {

    Object getValue(Target target);
    Object putValue(Target target, Object value);

    default Double getDouble(MetricId target) {
        return (Double) getValue(target);
    }

    /**
     * Unboxes the Integer, so a null value throws NullPointerException rather than giving 0.
     */
    default int getInt(MetricId target) {
        return (Integer) getValue(target);
    }

    default WarnedValue getWarnedValue(Target target) {
        return (WarnedValue) getValue(target);
    }

    default List getList(MetricId target) {
        return (List) getValue(target);
    }
    default DoubleVector getValueSeries(MetricId target) {
        return (DoubleVector) getValue(target);
    }

    default TaggedVector getWarnedSeries(Target target) {
        return (TaggedVector) getValue(target);
    }


}

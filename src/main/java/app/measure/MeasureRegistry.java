package app.measure;

import app.format.Formats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps measures in insertion order plus a name index that rejects duplicates.
 */
public class MeasureRegistry {

    public final List<ColumnDefinition> measures = new ArrayList<>();
    private Map<String, ColumnDefinition> measuresByName = new HashMap<>();


    // Helper method to give a predefined number format
    protected final ColumnDefinition addMeasure(String name, DataType dataType) {
        // Replace any #foo macros found in the text
        name = Formats.replacePound(name);
        // Newlines become spaces in the key, so "a\nb" and "a b" count as duplicates. The column
        // keeps the name with newlines.
        String key = name.replace("\n", " ");
        if (measuresByName.containsKey(key)) {
            throw new RuntimeException("Detected duplicate Measure [" + key + "]");
        }
        ColumnDefinition measure = new ColumnDefinition(name, dataType);
        measures.add(measure);
        measuresByName.put(key, measure);
        return measure;
    }


    /**
     * Applies macro replacement but not the newline-to-space step. An unknown name throws instead
     * of returning null.
     */
    public final ColumnDefinition getMeasure(String name) {
        // Replace any #foo macros found in the text
       name = Formats.replacePound(name);
        ColumnDefinition md;
        if ((md = measuresByName.get(name)) == null) {
            throw new RuntimeException("No such measure [" + name + "] - did you rename a column ?");
        }
        return md;
    }


}

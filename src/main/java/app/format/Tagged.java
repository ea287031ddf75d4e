package app.format;

/**
 * Pairs a value with a display label; toString returns the label.
 */
public class Tagged {

    private String label;
    /**
     * Only the label reaches toString; the value never appears in the text.
     */
    public final Object value;

    public Tagged(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}

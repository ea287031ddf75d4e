package app.format;

/**
 * Tagged int value.
 *
 * @see Tagged
 */
public final class TaggedInt extends Tagged {

    public TaggedInt(String label, int value) {
        // The int is stored boxed as an Integer in the Object field.
        super(label, value);
    }
}

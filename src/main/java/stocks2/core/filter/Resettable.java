package stocks2.core.filter;

// Something that can be reset.
public interface Resettable {
    // Resets the object.
    void reset();
}

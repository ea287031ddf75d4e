package app.calc;

/** Result source that stores nothing and always returns null. */

public final class NullResultSource implements ResultSource {

    /**
     * Because this always returns null, getInt on this source throws NullPointerException.
     */
    @Override
    public final Object getValue(Target target) {
        return null;
    }

    @Override
    public final Object putValue(Target target, Object value) {
        return null;
    }

}

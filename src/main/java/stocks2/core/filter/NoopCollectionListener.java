/*
 * Shared BatchListener instance that keeps every default no-op callback.
 */
package stocks2.core.filter;

public final class NoopCollectionListener implements BatchListener {
    public static final NoopCollectionListener INSTANCE = new NoopCollectionListener();
}

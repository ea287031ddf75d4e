package stocks2.importer;

import stocks2.core.dividend.CashDividend;
import stocks2.core.store.CoreData;

/**
 * Lookups of the stored dividend templates that an imported dividend may duplicate.
 */
public final class TemplateStore {
    private TemplateStore() {
    }

    /**
     * The stored cash dividend of the same security with the same ex-date, or null. Rows of an
     * import still in progress (those with a session id) are not matched.
     */
    public static CashDividend findTemplate(final CoreData data, final CashDividend dividend) {
        for (final Object o : data.corpActionStore.entries()) {
            if (o instanceof CashDividend existing && existing != dividend && existing.sessionId == null
                    && existing.getSecurity() == dividend.getSecurity() && existing.date == dividend.date) {
                return existing;
            }
        }
        return null;
    }
}

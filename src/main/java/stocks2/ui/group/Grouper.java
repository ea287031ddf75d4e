/*
 * Contract for turning one ledger entry into its group key.
 */
package stocks2.ui.group;

import stocks2.core.transaction.LedgerEntry;

public interface Grouper {
    String extract(LedgerEntry item);
}

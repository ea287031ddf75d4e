/*
 * Kinds of ledger entry; LedgerEntry starts every entry as Default.
 */
package stocks2.core.transaction;

public enum TransactionSubtype {

    Default,

    AccruedInterest,

    BurnFee,
}

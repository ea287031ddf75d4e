/*
 * Kinds of payment a DividendTransaction records; all() returns a copy of the constants array.
 */
package stocks2.core.o.bonds;

public enum BondPaymentType {
    Coupon,
    Principal,
    Dividend,
    Capital
    ;

    public static BondPaymentType[] all() {
        return BondPaymentType.values().clone();
    }
}

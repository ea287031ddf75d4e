/*
 * Lists the ways cash from a capital distribution can be treated, each with a description that
 * toString returns for display in the editor combo.
 */
package stocks2.core.distribution.dividend;

public enum CashTreatment {

    Small       ("Small cash treatment (no disposal, base cost is adjusted)"),
    Large       ("Large cash treatment (treated as an immediate disposal)"),
    Auto        ("Automatic (let the system decide based on the amount)")
    ;

    public static CashTreatment[] all () {
        return (CashTreatment[]) values().clone();
    }

    private String description;

    CashTreatment (String desc) {
        this.description = desc;
    }

    @Override
    public final String toString() {
        return description;
    }

}

/*
 * Lists how cash for the fractional shares left by a split can be handled, including None for no
 * payment; StockSplit stores the choice by ordinal, so constant order matters for saved data.
 */
package stocks2.core.distribution.split;

public enum FractionCashTreatment {

    None            ("No cash payment for fractional shares"),
    Small           ("Small cash treatment (no disposal, base cost is adjusted)"),
    Large           ("Large cash treatment (treated as an immediate disposal)"),
    Auto            ("Automatic (let the system decide based on the amount)")
    ;

    public static FractionCashTreatment[] all () {
        return (FractionCashTreatment[]) values().clone();
    }

    private String description;

    FractionCashTreatment (String desc) {
        this.description = desc;
    }

    @Override
    public final String toString() {
        return description;
    }

}

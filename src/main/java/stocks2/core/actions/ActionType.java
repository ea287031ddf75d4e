/*
 * Lists the kinds of corporate action, each with a display label and a recurring flag.
 * CorporateAction stores a constant's ordinal in the type column and reads it back by indexing
 * all(), so each constant's position is its stored code.
 */
package stocks2.core.actions;

public enum ActionType {
    CashDistribution ("Cash distribution (dividends or interest)", false),
    CapitalDistribution ("Capital distribution (return of capital)", false),
    NotUsed ("not used", false),
    StockSplit ("Stock split", false),
    InSpecieDividend ("In-specie dividend", false),
    /**
     * The placeholder constants still take up ordinals, so removing them would shift the stored
     * code of every constant after them.
     */
    NotUsed2("Used to be Bond coupon", false),
    NotionalDistribution ("Notional distribution (aka ERI)", false),
    Demerger ("Direct demerger", false),
    UKGiltBehaviour ("UK Gilt behaviour (recurring coupons etc)", true);

    public final String description;

    public final boolean recurring;
    public static ActionType[] all(){
        return ActionType.values().clone();
    }

    @Override
    public final String toString(){return description;}

    ActionType(String description, boolean recurring) {
        this.description = description;
        this.recurring = recurring;
    }
}

/*
 * Kinds of accrued or rebate interest on bond trades. Each kind has a display label, returned by
 * toString, and a sign.
 */
package stocks2.gui.dialogs;

public enum AccruedInterestType {
    
    NotApplicable("Not applicable", 0),
    PaidAccruedInterest("Paid accrued interest (for a bond purchase)", 1),
    ReceivedAccruedInterest("Received accrued interest (for a bond sale)", -1),
    PaidRebateInterest("Paid rebate interest (for a bond purchase)", 1),
    ReceivedRebateInterest("Received rebate interest (for a bond sale)", -1);
    
    private String label;
    
    /**
     * 1 for the purchase kinds, -1 for the sale kinds and 0 for NotApplicable.
     */
    public final int sign;
    
    public final static AccruedInterestType[] copyValues(){
        // Returns a separate array, so changing it leaves the constants untouched.
        return AccruedInterestType.values().clone();
    }

    AccruedInterestType(final String label, final int sign){
        this.label = label;
        this.sign = sign;
    }

    @Override
    public final String toString(){ return label; }
}

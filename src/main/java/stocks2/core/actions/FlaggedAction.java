package stocks2.core.actions;

import java.util.Scanner;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.price.IncrementalAdjustment;
import stocks2.download.PriceProvider;

/**
 * A corporate action that also has an 'enabled' flag.
 */
public abstract class FlaggedAction extends CorporateAction {

    public boolean enabled;

    public FlaggedAction() {

        // disabled by default
        this.enabled = false;
    }

    /**
     * Requires the security to be set. Without a price provider, the current flag is kept.
     */
    public void syncFromSecurity(){
        // takes the default from the security's price provider, if it has one
        PriceProvider priceProvider = this.security.priceProvider;
        if(priceProvider != null) {
            this.enabled = priceProvider.supportsHistory;
        }
    }

    public abstract IncrementalAdjustment createEvent();

    // ----------- DB interface implementation & helper methods --------------------

    @Override
    protected String getSqlColumns() {
        // Appends the enabled token after the base columns; unpackField reads it back as the first
        // field.
        return super.getSqlColumns() + " " + NullableValues.formatBoolean(enabled);
    }

    @Override
    protected void unpackField(int field, Scanner scanner) {
        // Only the token "1" enables the action; any other token disables it.
        this.enabled = scanner.next().equals("1");
    }

    public FlaggedAction copyFields(DbRecord source){
        super.copyFrom(source);

        FlaggedAction action = (FlaggedAction) source;
        this.enabled = action.enabled;
        return this;
    }
}

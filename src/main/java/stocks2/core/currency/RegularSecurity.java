/*
 * Tradable security, quoted in the base currency by default. Creation looks up its price and
 * corporate-action entries. onDelete offers to align the income-tax classification of its
 * selectable corporate actions with its own. onLoad refuses while transactions, or other
 * securities' in-specie dividends or demergers, refer to it. onSave removes its corporate actions
 * and prices.
 */
package stocks2.core.currency;

import app.format.StockMath;
import app.ui.dialog2.MessageDialog;
import app.measure.Pair2;
import stocks2.core.PortlyApp;
import stocks2.core.actions.CorporateAction;
import stocks2.core.demerger.Demerger;
import stocks2.core.dividend.InSpecieDividend;
import stocks2.core.filter.Selector;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

// regular securities
public class RegularSecurity extends Security {

    /**
     * Static instance built in the static block with recordId -1.
     */
    private static RegularSecurity testInstance;

    // Another security whose prices this one takes; nothing sets it yet, so it stays null.
    public Security priceSource;

    static {
        testInstance = new RegularSecurity();
        testInstance.recordId = -1;
        testInstance.shortName = "do not use outside tests !";
        testInstance.longName = "do not use outside tests !";
    }

    protected RegularSecurity() {
        this.securityType = SecurityType.RegularSecurity;
        // Reads baseCurrency at construction, so an instance made before it is set gets a null
        // quote currency.
        this.quoteCurrency = Currency2.baseCurrency;
    }

    @Override
    public Security copy() {
        return new RegularSecurity().copyFrom(this);
    }

    @Override
    public final boolean isFxPair() {
        return false;
    }

    @Override
    public boolean isCurrency() {
        return false;
    }

    @Override
    public final boolean isCash() {
        return false;
    }

    @Override
    public boolean isDerivative() {
        return true;
    }

    public void checkCorporateActions(CoreData coreData) {

        List<CorporateAction> toUpdate;
        String message;

        toUpdate = new ArrayList<>();

        // Only actions that implement Selector are compared, by reference, against
        // incomeTreatment.
        for (CorporateAction action : (List<CorporateAction>) coreData.corpActionStore.entriesFor((Security) this)) {
            if (action instanceof Selector) {
                Selector sc = (Selector) action;
                if (sc.select() != this.incomeTreatment) {
                    toUpdate.add(action);
                }
            }
        }
        if (!toUpdate.isEmpty()) {
            message = "There are " + toUpdate.size() + " corporate action(s) associated with this security whose income tax classifications differ from the security's own classification (" + incomeTreatment.label + "). Would you like to update them ? ";
            // If the user declines, nothing is updated.
            if (StockMath.showConfirmation((MessageDialog) PortlyApp.getInstance().getMainWindow(), message)) {
                List updated = new ArrayList<>();
                for (CorporateAction original : toUpdate) {
                    // Edits a copy from getEntity, so the original stays untouched until updateAll
                    // receives the original/copy pairs.
                    CorporateAction copy = (CorporateAction) original.getEntity();
                    ((Selector) copy).setSelection(this.incomeTreatment);
                    updated.add(new Pair2(original, copy));
                }
                coreData.corpActionStore.updateAll(updated);
            }
        }
    }

    @Override
    public final void onCreate(CoreData coreData) {
        // The return values of both lookups are ignored.
        coreData.priceStore.priceFor(this);
        coreData.corpActionStore.entriesFor(this);
    }

    @Override
    public void onDelete(CoreData coreData) {
        checkCorporateActions(coreData);
    }

    @Override
    public final void onSave(CoreData coreData) {
        // Runs once the security is deleted: its own corporate actions and prices go with it.
        coreData.corpActionStore.deleteForSecurity(this);
        coreData.priceStore.removePrice(this);
    }

    @Override
    public final void onLoad(CoreData coreData) {

        // Sorted and free of duplicates, as in the currency check.
        TreeSet<String> found = new TreeSet<>();

        for (Transaction txn : (Collection<Transaction>) coreData.transactions.entries()) {
            if (txn.getInstrument() == this) {
                found.add(coreData.portfolios.findById(txn.groupId).name);
            }
        }
        if (!found.isEmpty()) {
            List<String> names = found.stream().map(String::valueOf).collect(Collectors.toList());
            throw new RuntimeException("Can't delete - this security is still being referenced by transactions in the following portfolios : " + String.join(", ", names));
        }

        for (CorporateAction action : (Collection<CorporateAction>) coreData.corpActionStore.entries()) {
            // The security's own actions are skipped, since onSave deletes them.
            if (action.getSecurity() == this) continue;
            // Only in-specie dividends and demergers carry a source security, and each gets its
            // own message.
            if (action instanceof InSpecieDividend) {
                InSpecieDividend dividend = (InSpecieDividend) action;
                if (dividend.sourceSecurity == this) {
                    throw new RuntimeException("Can't delete - this security is still being referenced by an in-specie dividend associated with [" + action.getSecurity().shortName + "]");
                }
            } else if (action instanceof Demerger) {
                Demerger demerger = (Demerger) action;
                if (demerger.sourceSecurity == this) {
                    throw new RuntimeException("Can't delete - this security is still being referenced by a demerger event associated with [" + action.getSecurity().shortName + "]");
                }
            }
        }
    }

    @Override
    public final SessionTransaction getEntity() {
        return this.copy();
    }
}

/*
 * Base for dropdowns of session transactions that can show each entry with its held units once a
 * HoldingsBase is set. Entries are RichListItems drawn by RichListCell. createItem builds them,
 * and refreshItem or refreshItemFor re-selects one by identity.
 */
package stocks2.gui.dialogs;

import java.math.BigDecimal;

import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.holdings.HoldingTotal;
import stocks2.core.holdings.HoldingsBase;

public abstract class HoldingListPane extends ListPaneBase {

    public HoldingListPane(final CoreData context, final boolean allowNew, boolean allowEdit) {
        super(context, allowNew, allowEdit);
        this.comboBox.setCellFactory(param -> new RichListCell());
    }

    private HoldingsBase valuations;

    public final void setValuations(final HoldingsBase valuations){
        this.valuations = valuations;
    }

    protected final RichListItem createItem(final SessionTransaction tx){
        // With no valuations, units are null (unknown, so no suffix is shown). With valuations but
        // no group for tx, units are zero, so the entry shows "no units owned" and is greyed.
        // Otherwise the group's total is used.
        BigDecimal units = valuations == null ? null : (valuations.getGroup(tx) == null ? BigDecimal.ZERO : ((HoldingTotal) valuations.getGroup(tx)).total);
        RichListItem item = new RichListItem(tx, units);
        return item;
    }

    /**
     * Matches by reference, not equals, and does nothing when no entry matches; refreshItemFor
     * does the same through applyValue instead of setValue.
     */
    public final void refreshItem(final SessionTransaction tx){
        for(final Object option : comboBox.getItems()){
            RichListItem richItem = (RichListItem)option;
            if(richItem.item == tx){
                setValue(richItem);
                return;
            }
        }
    }

    public void refreshItemFor(final Object key){
        for(Object option : comboBox.getItems()){
            RichListItem richItem = (RichListItem) option;
            if(richItem.item == key) {
                applyValue(richItem);
                return;
            }
        }
    }

    @Override
    protected final void refreshAndReselect(){
        // Remembers the underlying item rather than the entry, because refresh builds new entries
        // whose units may differ; matching by item re-selects the same one.
        Object selectedItem = comboBox.getValue() == null ? null : ((RichListItem) getValue()).item;
        refresh();
        refreshItemFor(selectedItem);
    }

}

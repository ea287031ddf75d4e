/*
 * A dropdown of securities from the store's currency list, leaving out currencies and FX pairs by
 * default. A FilteredPriceListener, registered in the constructor and removed in onDispose, keeps
 * it current: every batch start, batch and end triggers a full rebuild and re-selects the current
 * item. Adding goes through an AddSecurityMenu button rather than openAddDialog. Editing opens a
 * SecurityEditorTab for the selected security.
 */
package stocks2.gui.dialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;

import app.format.StockMath;
import ui.Tab2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.editor.AddSecurityMenu;
import stocks2.core.editor.SecurityEditorTab;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.FilteredPriceListener;
import stocks2.core.store.CoreData;

public class PositionListPane extends HoldingListPane implements BatchHandler {

    public PositionListPane(final CoreData context, boolean allowNew, boolean allowEdit) {
        super(context, allowNew, allowEdit);
        // Pending (session) securities are left out; registered here, and removed in onDispose.
        listener.excludePending();
        context.currencyStore.addListener(listener);
    }

    /**
     * When false, archived securities with unknown or zero units are left out of the list.
     */
    public boolean showZeroHoldings = true;
    public PositionListPane(CoreData context) {
        this(context, true, true);
    }

    /**
     * Built with this pane as its batch handler; field initializers run before the constructor
     * body, so it exists when the constructor registers it.
     */
    public final FilteredPriceListener listener = new FilteredPriceListener(this);

    @Override
    protected final Button createAddButton(){
        // Called from the ListPaneBase constructor; the menu receives onItemChanged as its
        // callback.
        AddSecurityMenu menu = new AddSecurityMenu(this, this, this::onItemChanged);
        return menu.createAddButton();
    }

    @Override
    protected final void openAddDialog(){
        //This goes via our context menu instead...
    }

    @Override
    public final void refresh(){
        List<RichListItem> list = new ArrayList<>();
        // Only entries that pass the listener's filter are considered.
        List<Security> securities = listener.filterList(context.currencyStore.entries());
        for(Security cash : securities){
            if(!isSelectable(cash))
                continue;
            
            final RichListItem item = createItem(cash);
            // For example, an archived security holding 0 units is hidden when showZeroHoldings is
            // false, while an unarchived one with 0 units is kept.
            if(cash.archived && (item.units == null || StockMath.isZero(item.units)) && !showZeroHoldings)
                continue;
            
            list.add(item);
        }
        // Sorted by RichListItem.compareTo: zero-unit entries go last, and the rest are ordered by
        // text.
        Collections.sort(list);
        setOptions(list);
    }

    /**
     * By default, currencies and FX pairs are excluded. Subclasses may replace this rule.
     */
    protected boolean isSelectable(final Security security){
        if(security.isCurrency())
            return false;

        if(security.isFxPair())
            return false;

        return true;
    }

    @Override
    protected Tab2 createDialog(boolean openInEditMode) {
        if(openInEditMode){
            Security security = (Security) ((RichListItem) comboBox.getValue()).item;
            // The selection is cast to RegularSecurity; onItemChanged refreshes its entry after
            // editing.
            return SecurityEditorTab.editSecurity(context, (RegularSecurity) security, this::onItemChanged);
        }
        else{
            throw new RuntimeException();
        }
    }

    /**
     * Re-selects the entry whose item is this security, matched by reference.
     */
    public void onItemChanged(final Security item){
        this.refreshItemFor(item);
    }
    
    @Override
    public final void handleStart(final Collection addedItems) { refreshAndReselect(); }

    @Override
    public final void handleBatch(final Collection changedItems) { refreshAndReselect(); }

    @Override
    public final void handleEnd(final Collection removedItems) { refreshAndReselect(); }

    @Override
    public void onDispose() { context.currencyStore.removeListener(listener); }
}

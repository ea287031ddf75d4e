/*
 * A dropdown of accounts from the account store, sorted by name, with closed accounts hidden when
 * showClosed is false. It listens to the store from construction until onDispose. It rebuilds the
 * whole list whenever an account is added or removed or a pair is added. Its editor is an
 * AccountEditPane whose callback selects the saved account.
 */
package stocks2.gui.dialogs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.measure.Pair2;
import ui.Tab2;
import app.ui.edit.EditMode;
import stocks2.core.accounts.Account;
import stocks2.core.accounts.AccountEditPane;
import stocks2.core.filter.TradeListener;
import stocks2.core.store.CoreData;

public final class TradeListPane extends ListPaneBase implements TradeListener {

    public TradeListPane(CoreData context) {
        super(context, true, true);
        context.accountStore.addListener(this);
    }
    
    /**
     * Read only during refresh, so a change shows at the next rebuild.
     */
    public boolean showClosed = true;
    
    @Override
    public final void refresh() {
        List<Account> list = new ArrayList<>();
        for(Account a : context.accountStore.entries()){
            if(!showClosed && a.closed)
                continue;            
            list.add(a);
        }
        list.sort(Comparator.comparing(acc -> acc.name));
        setOptions(list);
    }

    @Override
    protected final Tab2 createDialog(boolean openInEditMode) {
        // The callback selects the saved account, so a newly added account becomes the selection.
        AccountEditPane editor = new AccountEditPane(context, (final Account account) -> comboBox.getSelectionModel().select(account));
        if(openInEditMode)
            editor.setItemAndMode((Account) comboBox.getValue(), EditMode.Edit);
        else
            editor.setItemAndMode(new Account(), EditMode.Add);
            
        return editor;
    }

    @Override
    public final void onAccountAdded(Account trade) { refresh(); }

    @Override
    public final void onPairAdded(Pair2 wrapper) { refresh(); }

    @Override
    public final void onAccountRemoved(Account trade) { refresh(); }

    @Override
    public final void onDispose() { context.accountStore.removeListener(this); }
}

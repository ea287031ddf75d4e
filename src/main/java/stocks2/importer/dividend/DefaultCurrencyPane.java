/*
 * Column-assignment page for dividend imports that also asks for a default currency, used for rows
 * that carry no currency of their own. buildContent refreshes the currency picker, puts a prompt
 * and the picker in one row, and then lets ColumnsPane build the rest. getDefaultCurrency is read
 * while rows are imported. With nothing selected it flags the picker and throws; with a selection
 * it clears any earlier warning.
 */
package stocks2.importer.dividend;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import stocks2.core.PortlyApp;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.gui.dialogs.CurrencySelectionPane;
import stocks2.gui.dialogs.RichListItem;
import stocks2.importer.ColumnsPane;

public final class DefaultCurrencyPane extends ColumnsPane {
    public DefaultCurrencyPane() {
        super(DiviColumns.columns);
    }
    
    @Override
    public final Region buildContent() {
        currencyPicker.refresh();
        currencyPicker.refreshItem(Currency2.baseCurrency);
        final HBox internalPanel = new HBox();
        internalPanel.setSpacing(10);
        internalPanel.setAlignment(Pos.CENTER_LEFT);
        internalPanel.getChildren().addAll(new Label("What default currency are the amounts specified in, if no row-level value is provided ? "), currencyPicker.getNode());
        // The currency row joins the children before the base class adds its own content.
        getChildren().add(internalPanel);

        return super.buildContent();
    }
    private final CurrencySelectionPane currencyPicker = new CurrencySelectionPane(PortlyApp.getInstance().getModel(), true, true);
    
    public final Security getDefaultCurrency() {
        final RichListItem selected = currencyPicker.getSelectedItem();
        // Throwing here stops the import row with a message asking the user to pick a currency.
        if (selected == null) {
            currencyPicker.highlightFailure();
            throw new RuntimeException("Please select a default currency from the list");
        }
        currencyPicker.clearWarning();
        // The selected list item wraps the chosen Security, which callers then treat as the row's
        // currency.
        final Security defaultCurrency = (Security)selected.item;
        return defaultCurrency;
    }
}

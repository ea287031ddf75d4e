/*
 * Editor form that pairs a data-provider picker with a lookup symbol and a read-only price URL. A
 * change to either input calls refresh, which toggles the symbol field, rebuilds the URL and
 * updates the attached row. setRow must run before the first refresh, because refresh calls
 * row.update.
 */
package stocks2.core.currency;

import app.db.DbRecord;
import app.widget.WidgetException;
import app.widget.combo.ComboWidget;
import app.ui.editors.TextEditor;
import stocks2.core.store.CoreData;
import stocks2.download.DataProvider;
import stocks2.download.Download;
import stocks2.download.FetchMode;

import java.util.Arrays;
import java.util.function.Consumer;

public abstract class SecuritySearchBox extends SecurityEditor {

    public final ComboWidget lookup;
    public final TextEditor symbolField;
    public SearchBoxRow row;
    protected final UrlEntryField priceField;

    public SecuritySearchBox(CoreData data, String titleKey, DataProvider[] providers,
                             Consumer onSaved) {


        super(data, titleKey, onSaved);

        lookup = new ComboWidget();
        lookup.setOptions(Arrays.asList(providers));
        // A provider change re-runs refresh.
        lookup.addChangeListener((Runnable) this::refresh);

        symbolField = new TextEditor(true);
        symbolField.getTextField().setMaxWidth(150);
        symbolField.checkEnabled = false; // checked in validation

        priceField = new UrlEntryField(this);
        priceField.setEnabled(false);

        symbolField.addChangeListener(this::refresh);
        symbolField.addValidationListener(this::refresh);
    }

    public final void setRow(SearchBoxRow newRow) {

        row = newRow;
        row.searchBox = this;
    }

    protected void selectItem(Security security) {

        // Calls super.prepare rather than prepare, because this class's prepare calls selectItem
        // and would recurse.
        super.prepare(security);
        priceField.security = security;
    }

    protected void refresh() {

        // With no provider selected the symbol field stays enabled.
        DataProvider provider = (DataProvider) lookup.getValue();
        // An automatic provider disables manual symbol entry.
        symbolField.setEnabled(provider == null || !provider.automatic);

        String newText = "";
        Download download;

        // The URL is built only when isValid holds and createTask returns non-null. Otherwise the
        // field is set to empty text.
        if (priceField.owner.isValid() && (download = ((DataProvider) priceField.owner.lookup.getValue()).createTask(null, (String) priceField.owner.symbolField.getValue(), FetchMode.Partial)) != null) {
            newText = download.getUrl();
        }
        priceField.applyValue(newText);

        row.update();
    }

    public final boolean isValid() {

        DataProvider provider;
        String symbol;

        provider = (DataProvider) lookup.getValue();
        symbol = (String) symbolField.getValue();
        // Example: a manual provider with symbol "ABC" gives true. An automatic provider gives
        // false even when a symbol is typed.
        if (provider == null || provider.automatic || symbol.isEmpty()) {
            return false;
        }
        return true;
    }

    protected final String getSymbol() {

        String symbol;

        symbol = (String) symbolField.getValue();
        // lookup must hold a provider. With an automatic one the symbol is returned unchecked,
        // even when empty.
        if (((DataProvider) lookup.getValue()).automatic) {
            return symbol;
        }
        if (symbol.isEmpty()) {
            throw new WidgetException(symbolField, "Please type a valid lookup symbol");
        }
        return symbol;
    }

    @Override
    protected void prepare(DbRecord record) {
        selectItem((Security) record);
    }
}

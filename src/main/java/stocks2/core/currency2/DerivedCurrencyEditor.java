/*
 * Edits a derived currency: its name, its parent (quote) currency, a scaling rate and its notes.
 * Every load and save path ends in loadDerived or saveDerived, which first run the base currency
 * field copy and then handle the derived fields.
 */
package stocks2.core.currency2;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.application.Platform;

import app.db.DbRecord;
import app.ui.editors.DecimalEditor;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.DerivedCurrency;
import stocks2.core.store.CoreData;

public final class DerivedCurrencyEditor extends CurrencyEditor {
	
	private ParentCurrencyPicker parentField;
	private DecimalEditor scalingField;
	
	public DerivedCurrencyEditor(CoreData model, Consumer<Currency2> createCallback) {
		super(model, "DerivedCurrencyEditor", createCallback);
		// The picker limits the parent choice to cash securities.
		parentField = new ParentCurrencyPicker(this, model, true, true);
		scalingField = new DecimalEditor(false, false);
		addField("DerivedCurrencyEditor.name", nameField);
		addField("DerivedCurrencyEditor.parent ccy", parentField);
		addField("DerivedCurrencyEditor.scaling", scalingField);
		addField("Misc.notes", notesField);
		// Focus is requested after pending UI work runs, so the name field gets focus once the
		// editor is on screen.
		Platform.runLater(nameField::requestFocus);
	}

	/**
	 * Calls CurrencyEditor's populateFields explicitly; calling this class's override would loop
	 * back here.
	 */
	private void loadDerived(DerivedCurrency c) {
		super.populateFields(c);
		scalingField.setValue((Object) c.rate);
		// The picker's list is refreshed before the current quote currency is selected, so the
		// selection is made against up-to-date choices.
		parentField.refresh();
		parentField.refreshItem(c.getQuoteCurrency()); 
	}

	private void saveDerived(DerivedCurrency c) {
		super.readFields(c);
		c.rate = (BigDecimal) scalingField.getValue();
		// The selected entry's item is cast to Currency2 and becomes the new quote currency.
		var parent = parentField.getSelectedItem().item;
		c.setQuoteCurrency((Currency2) parent);
	}
	
	/**
	 * Both overrides send the base class's calls into the derived-aware paths, so a caller of
	 * readFields or populateFields also handles the rate and parent.
	 */
	@Override
	public final void readFields(Currency2 c) {
		saveDerived((DerivedCurrency) c);
	}

	@Override
	protected final void populateFields(Currency2 c) {
		loadDerived((DerivedCurrency) c);
	}

	@Override
	public final void applyChanges(DbRecord p) {
		var d = (DerivedCurrency) p;
		saveDerived(d);
	}

	@Override
	protected final void prepare(DbRecord p) {
		var d = (DerivedCurrency) p;
		loadDerived(d);
	}

	
}

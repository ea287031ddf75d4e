/*
 * Edits where a single FX pair gets its prices: the provider, the lookup symbol and whether the
 * rate is inverted. It reuses the inherited security search box, whose lookup, symbol and price
 * fields it lays out next to its own flipped checkbox. The inherited selectItem hook and prepare
 * both funnel into loadProvider. applyChanges writes the three settings back to the pair.
 */
package stocks2.core.currency2;

import java.util.function.Consumer;

import app.db.DbRecord;
import app.widget.CheckBoxWidget;
import stocks2.core.currency.FxPair;
import stocks2.core.currency.SecuritySearchBox;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.core.store.CoreData;
import stocks2.download.PriceProvider;

public final class FxProviderEditor extends SecuritySearchBox {

	private final CheckBoxWidget flippedField;
	
	public FxProviderEditor(CoreData model, PrimaryCurrency currency, Consumer createCallback) {
		// Offers every price provider in the lookup.
		super(model, "FxProviderEditor", PriceProvider.ALL, null);
		// The action row gives this editor the download and chart buttons for the owning currency.
		setRow(new FxRateActions(currency));
		flippedField = new CheckBoxWidget();
		
		// The fields appear in this order: provider, symbol, flipped, generated price.
		addField("FxProviderEditor.provider", lookup);
		addField("FxProviderEditor.symbol", symbolField);
		addField("FxProviderEditor.flipped", flippedField);
		addField("FxProviderEditor.generated", priceField);
	}

	private void loadProvider(FxPair c) {
		// The base selection runs first, then the pair's provider, symbol and inverted flag
		// overwrite the fields, and refresh runs last so it sees the loaded values.
		super.selectItem(c);
		lookup.setValue(c.priceProvider);
		symbolField.setValue((Object) c.priceSymbol);
		flippedField.setValue(c.inverted);
		refresh();
	}

	@Override
	protected final void selectItem(Security p) {
		loadProvider((FxPair) p);
	}

	@Override
	public final void applyChanges(DbRecord p) {
		var dp = (FxPair) p;
		dp.priceProvider = (PriceProvider) lookup.getValue();
		// The symbol is taken through getSymbol rather than read raw from symbolField.
		dp.priceSymbol = getSymbol();
		dp.inverted = flippedField.getSelected();
	}

	@Override
	protected final void prepare(DbRecord p) {
		loadProvider((FxPair) p);
	}

}

/*
 * Narrows the currency selection pane used for a derived currency's parent, so that only cash
 * securities can be chosen.
 */
package stocks2.core.currency2;

import stocks2.core.currency.Security;
import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.CurrencySelectionPane;

final class ParentCurrencyPicker extends CurrencySelectionPane {

	ParentCurrencyPicker(DerivedCurrencyEditor parent, CoreData model, boolean fill, boolean allowBlank) {
		super(model, true, true);
	}

	@Override
	protected final boolean isSelectable(Security k) {
		// Any security that reports itself as cash is offered, whatever its other type.
		return k.isCash();
	}
}

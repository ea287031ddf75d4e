package stocks2.core.editor.entry;

import java.math.BigDecimal;

import app.ui.editors.DecimalEditor;
import app.ui.editors.TimeEditor;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.gui.dialogs.PositionListPane;
import stocks2.gui.dialogs.ValuationInputAdapter;

/**
 * Valuation adapter whose quantity is always one. It is built from the send editor's date, time, coin
 * and quantity fields.
 */
final class SendCryptoUnitPriceTxn extends ValuationInputAdapter {

	SendCryptoUnitPriceTxn(SendCryptoEditor ref, WorkdayDateSpinner date, TimeEditor time, PositionListPane bucket,
			DecimalEditor qty) {
		super(date, time, bucket, qty);
	}

	@Override
	public final BigDecimal getQuantity() {
		return BigDecimal.ONE;
	}
}

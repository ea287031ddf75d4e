package stocks2.core.editor.entry;

import java.math.BigDecimal;

import app.ui.editors.DecimalEditor;
import app.ui.editors.TimeEditor;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.gui.dialogs.PositionListPane;
import stocks2.gui.dialogs.ValuationInputAdapter;

/**
 * Valuation adapter whose quantity is always one. Date, time, security and quantity come from the
 * editor fields passed to the base class.
 */
final class UnitPriceSecurityTxn extends ValuationInputAdapter {
	public UnitPriceSecurityTxn(WorkdayDateSpinner date, TimeEditor time, PositionListPane bucket,
			DecimalEditor qty) {
		super(date, time, bucket, qty);
	}

	@Override
	final public BigDecimal getQuantity() {
		return BigDecimal.ONE;
	}
}

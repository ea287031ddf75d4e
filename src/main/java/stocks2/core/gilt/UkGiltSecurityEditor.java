/*
 * Loads a gilt's terms into five field editors in prepare and copies them back onto the record in
 * applyChanges. SecurityEditor's addItem or updateItem then writes the record to the security
 * store.
 */
package stocks2.core.gilt;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.ui.editors.DateEditor;
import app.ui.editors.DecimalEditor;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.SecurityEditor;
import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.CurrencySelectionPane;

/**
 * Edits the terms of a UK gilt: its coupon, face value, first and last coupon dates and the
 * currency the coupons are paid in.
 */
public final class UkGiltSecurityEditor extends SecurityEditor
{
	private final DecimalEditor couponRate = new DecimalEditor(false, true);
	private final DecimalEditor faceValue = new DecimalEditor(false, false);
	private final DateEditor startDay = new DateEditor();
	private final DateEditor endDay = new DateEditor();
	private final CurrencySelectionPane currency;

	public UkGiltSecurityEditor(CoreData data, Consumer onSaved)
	{
		super(data, "UkGiltSecurityEditor", onSaved);
		currency = new CurrencySelectionPane(data, false, false);

		addField("UkGiltSecurityEditor.coupon rate", couponRate);
		addField("UkGiltSecurityEditor.face value", faceValue);
		addField("UkGiltSecurityEditor.start date", startDay);
		addField("UkGiltSecurityEditor.end date", endDay);
		addField("UkGiltSecurityEditor.currency", currency);
	}

	@Override
	protected void prepare(DbRecord record)
	{
		var g = (UkGiltSecurity) record;
		couponRate.setValue(g.couponRate);
		// A gilt with no face value shows 100, in line with prices quoted per 100 of face value.
		faceValue.setValue(g.faceValue == null ? new BigDecimal(100) : g.faceValue);
		startDay.setValue(g.startDay);
		endDay.setValue(g.endDay);
		currency.refresh();
		// The currency list is refreshed before an item is picked, and a gilt with no currency
		// starts on the base currency.
		currency.refreshItem(g.currency == null ? Currency2.baseCurrency : g.currency);
	}

	@Override
	public void applyChanges(DbRecord record)
	{
		var g = (UkGiltSecurity) record;
		// Values are copied back as they stand, including the 100 face value that prepare filled
		// in for a blank record.
		g.couponRate = (BigDecimal) couponRate.getValue();
		g.faceValue = (BigDecimal) faceValue.getValue();
		g.startDay = (Integer) startDay.getValue();
		g.endDay = (Integer) endDay.getValue();
		g.currency = (Currency2) currency.getSelectedItem().item;
	}
}

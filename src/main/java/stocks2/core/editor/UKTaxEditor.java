/*
 * Edits a security's UK capital gains and dividend income treatments with two combo boxes, whose
 * choices come from CgtTreatment.getAll and DividendType.getAll. prepare loads the record's values
 * into them, and applyChanges writes the selections back.
 */
package stocks2.core.editor;

import java.util.function.Consumer;

import javafx.collections.FXCollections;

import app.db.DbRecord;
import app.widget.combo.ComboWidget;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityEditor;
import stocks2.core.store.CoreData;
import stocks2.tax.treatment.CgtTreatment;
import stocks2.tax.treatment.DividendType;

public final class UKTaxEditor extends SecurityEditor {

	private ComboWidget cgt = new ComboWidget();
	private ComboWidget income;

	public UKTaxEditor(CoreData svc, Consumer parent) {
		super(svc, "UKTaxEditor", parent);
		cgt.setItems(FXCollections.observableArrayList(CgtTreatment.getAll()));
		// ListedSecurities and NotSpecified are only initial selections; prepare replaces them
		// with the record's values after the base class has prepared.
		cgt.applyValue(CgtTreatment.ListedSecurities);

		income = new ComboWidget();
		income.setItems(FXCollections.observableArrayList(DividendType.getAll()));
		income.applyValue(DividendType.NotSpecified);

		addField("UKTaxEditor.cgt", cgt);
		addField("UKTaxEditor.income", income);
	}

	@Override
	public final void applyChanges(DbRecord record) {
		var s = (Security) record;
		// The casts assume each combo still holds a value from the list it was filled with.
		s.cgtTreatment = (CgtTreatment) cgt.getValue();
		s.incomeTreatment = (DividendType) income.getValue();
	}

	@Override
	protected final void prepare(DbRecord record) {
		var s = (Security) record;
		super.prepare(record);
		this.cgt.setValue(s.cgtTreatment);
		this.income.setValue(s.incomeTreatment);
	}

}

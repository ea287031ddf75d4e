/*
 * Shows a cash dividend together with its income type. Each load casts to CashDividend and goes
 * through a private method. That method lets the base class fill amount, currency, ex date and
 * subtype, then selects the record's dividend type.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.widget.combo.ComboWidget;
import javafx.collections.FXCollections;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.o.bonds.CashDividend;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.DividendTransaction;
import stocks2.tax.treatment.DividendType;

/**
 * Adds the ex date, net position, income type and notes after the base fields. Income type choices
 * come from DividendType.getAll().
 */
public final class CashDividendViewer extends CashDistributionViewerBase {
	
	private ComboWidget incomeTypeCombo = new ComboWidget();
    
    public CashDividendViewer(CoreData core) {
        super(core, "CashDividendViewer");
        incomeTypeCombo.setItems(FXCollections.observableArrayList(DividendType.getAll()));
        addField("CashDividendViewer.ex date", exDateSpinner);
        addField("CashDividendViewer.netpos", editor);
        addField("CashDividendViewer.income type", incomeTypeCombo);
        addField("CashDistributionViewerBase.calc details", notesField);
    }

    @SuppressWarnings("unchecked")
    private void applyRecord(CashDividend p) {
        // A super call runs the base implementation directly, without virtual dispatch, so it
        // cannot loop back into the overrides below.
        super.applyRecord(p);
        incomeTypeCombo.setValue(p.dividendType);
    }

    @Override
    public final void applyRecord(DividendTransaction d) {
        // A DividendTransaction that is not a CashDividend makes this cast throw
        // ClassCastException; the other three entry points behave the same way.
        applyRecord((CashDividend) d);
    }
    
    @Override
    public final void populate(Transaction2 record) {
        applyRecord((CashDividend) record);
    }
    
    @Override
    public final void prepare(DbRecord record) {
        applyRecord((CashDividend) record);
    }
    
    @Override
    public final void applyRecord(CorporateAction action) {
        applyRecord((CashDividend) action);
    }
    
}

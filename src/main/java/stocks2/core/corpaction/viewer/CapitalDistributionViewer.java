/*
 * Shows a capital distribution using the shared cash distribution rows, and adds a disposal check
 * box, ex date, eligible position and notes. All four entry points, including the
 * DividendTransaction overload declared by the base class, cast to CapitalDistribution and reach
 * one private method. That method fills the base fields and then the check box.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.widget.CheckBoxWidget;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.o.bonds.CapitalDistribution;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.DividendTransaction;

public final class CapitalDistributionViewer extends CashDistributionViewerBase {

    /**
     * Ticked when the record's large flag is set.
     */
    private CheckBoxWidget disposalCheck = new CheckBoxWidget();

    public CapitalDistributionViewer(CoreData core) {
        super(core, "CapitalDistributionViewer");
        addField("CapitalDistributionViewer.is disposal", disposalCheck);
        addField("CashDividendViewer.ex date", exDateSpinner);
        addField("CashDividendViewer.netpos", editor);
        addField("CashDistributionViewerBase.calc details", notesField);
    }

    private void applyRecord(CapitalDistribution p) {
        // A super call runs the base implementation without virtual dispatch, so it does not loop
        // back into the overrides below, which would cast again.
        super.applyRecord(p);
        disposalCheck.setValue(p.large);
    }

    @Override
    public final void applyRecord(DividendTransaction d) {
        applyRecord((CapitalDistribution) d);
    }

    @Override
    public final void applyRecord(CorporateAction action) {
        applyRecord((CapitalDistribution) action);
    }

    @Override
    public final void populate(Transaction2 record) {
        applyRecord((CapitalDistribution) record);
    }

    @Override
    public final void prepare(DbRecord record) {
        applyRecord((CapitalDistribution) record);
    }

}

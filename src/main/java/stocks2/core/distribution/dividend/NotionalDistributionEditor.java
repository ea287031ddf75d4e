/*
 * Form pane for editing a NotionalDistribution. loadPending and prepare cast and call
 * showNotionalDistribution to fill the form. savePending and applyChanges cast and call
 * readNotionalDistribution, which checks the payment date and writes the fields back. The amount
 * widget supplies both the per-share amount and the currency.
 */
package stocks2.core.distribution.dividend;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.collections.FXCollections;

import app.db.DbRecord;
import app.widget.WidgetException;
import app.widget.combo.ComboWidget;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.core.currency.Currency2;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.CorporateActionPane;
import stocks2.core.store.CoreData;
import stocks2.tax.treatment.DividendType;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class NotionalDistributionEditor extends CorporateActionPane {

    private WorkdayDateSpinner paymentDateField;
    private EditorPanel amountField;
    private ComboWidget incomeTypeBox;

    public NotionalDistributionEditor (CoreData data, Consumer onOk) {
        super(data, onOk, "NotionalDistributionTemplateEditor");

        paymentDateField = new WorkdayDateSpinner(true);
        amountField = new ValuationFieldBuilder().withMarketValue().withCurrencies(data,true).build();

        incomeTypeBox = new ComboWidget();
        // Only DividendType.getAll() values are offered for selection.
        incomeTypeBox.setItems(FXCollections.observableArrayList(DividendType.getAll()));

        addField("CorpActionTemplateEditor.issuer", positions);
        addField("NotionalDistributionTemplateEditor.amt per share", amountField);
        addField("NotionalDistributionTemplateEditor.calc date", dateSpinner);
        addField("NotionalDistributionTemplateEditor.dist date", paymentDateField);
        addField("NotionalDistributionTemplateEditor.income type", incomeTypeBox);
        addField("Misc.notes", notesWidget);
    }

    /**
     * Read the form and save the object
     */
    private void readNotionalDistribution (NotionalDistribution n) {
        // The base pane's savePending runs first, so its fields are written even if the date check
        // below throws.
        super.savePending(n);

        Integer pd = (Integer) paymentDateField.getValue();
        // An empty payment date skips the check and is stored as null, so getDateOverride falls
        // back to the calculation date. With a calculation date of 20 and a payment date of 15 the
        // save is rejected; equal dates are accepted.
        if (pd != null) {
            // The calculation date is unboxed, so it must hold a value whenever a payment date is
            // given.
            int calculationDate = ((Integer) dateSpinner.getValue()).intValue();
            if (pd.intValue() < calculationDate) {
                throw new WidgetException(paymentDateField, "Payment date cannot be prior to the calculation date");
            }
        }

        n.paymentDate = pd;
        n.incomeType = (DividendType) incomeTypeBox.getValue();
        n.amountPerShare = (BigDecimal) amountField.getValue();
        // The currency comes from the selected currency item, cast to Currency2.
        n.currency = (Currency2) amountField.currencyPane.getSelectedItem().item;
    }

    private void showNotionalDistribution (NotionalDistribution n) {
        // Base fields load first, then the fields specific to this action.
        super.loadPending(n);
        paymentDateField.setValue(n.paymentDate);
        incomeTypeBox.setValue(n.incomeType);
        amountField.setValue(n.amountPerShare);
        // The currency list is refreshed before the distribution's currency is selected.
        amountField.currencyPane.refresh();
        amountField.currencyPane.refreshItem(n.currency);
    }

    @Override
    public final void loadPending (CorporateAction ca) {
        showNotionalDistribution((NotionalDistribution) ca);
    }

    @Override
    public final void savePending (CorporateAction ca) {
        readNotionalDistribution((NotionalDistribution) ca);
    }

    @Override
    public final void prepare (DbRecord ca) {
        showNotionalDistribution((NotionalDistribution) ca);
    }

    @Override
    public final void applyChanges (DbRecord ca) {
        readNotionalDistribution((NotionalDistribution) ca);
    }

}

/*
 * Form pane for editing a CapitalDistribution. The constructor builds the widgets and registers
 * them alongside the inherited positions, date, enabled and notes widgets. Every load override
 * casts and calls setModel, and every save override casts and calls readCapitalDistribution. The
 * tax treatment combo drives the ratio field through updateRatioState: choosing Small disables the
 * field and shows placeholder text, so both load and save skip the ratio for Small.
 */
package stocks2.core.distribution.dividend;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.collections.FXCollections;

import app.db.DbRecord;
import app.widget.CheckBoxWidget;
import app.widget.WidgetException;
import app.widget.combo.ComboWidget;
import app.ui.editors.DecimalEditor;
import app.ui.editors.WorkdayDateSpinner;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.actions.FlaggedActionPane;
import stocks2.core.dividend.CashDividendRounding;
import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class CapitalDistributionEditor extends FlaggedActionPane {

    private WorkdayDateSpinner payDateField;
    private EditorPanel amountField;
    private DecimalEditor ratioField;
    private ComboWidget taxTreatmentBox;
    private ComboWidget roundingModeBox;

    private CheckBoxWidget tagsField;

    public CapitalDistributionEditor (CoreData data, Consumer onOk) {
        super(data, onOk, "CapitalDistributionTemplateEditor");

        payDateField = new WorkdayDateSpinner(true);
        amountField = new ValuationFieldBuilder().withMarketValue().withCurrencies(data,true).build();
        ratioField = new DecimalEditor(false, true);
        taxTreatmentBox = new ComboWidget();
        taxTreatmentBox.setItems(FXCollections.observableArrayList(CashTreatment.all()));
        // Re-evaluates the ratio field each time the treatment selection changes.
        taxTreatmentBox.addChangeListener(this::updateRatioState);
        roundingModeBox = new ComboWidget();
        roundingModeBox.setItems(FXCollections.observableArrayList(CashDividendRounding.copyValues()));
        tagsField = new CheckBoxWidget();

        addField("CorpActionTemplateEditor.issuer", positions);
        addField("CashDiviTemplateEditor.amount", amountField);
        addField("CorpActionTemplateEditor.exdate", dateSpinner);
        addField("CorpActionTemplateEditor.paydate", payDateField);
        addField("CashDiviTemplateEditor.rounding mode", roundingModeBox);
        addField("CapitalDistributionTemplateEditor.tax treatment", taxTreatmentBox);
        addField("CapitalDistributionTemplateEditor.ratio", ratioField);
        addField("CapitalDistributionTemplateEditor.preadjusted", enabledBox);
        addField("Misc.notes", notesWidget);
    }

    /**
     * Load the form for editing
     */
    private void setModel (CapitalDistribution cd) {
        super.loadFromAction(cd);
        payDateField.setValue(cd.payDate);
        amountField.setValue(cd.amount);
        // The currency list is refreshed before the action's currency is selected in it.
        amountField.currencyPane.refresh();
        amountField.currencyPane.refreshItem(cd.currency);
        taxTreatmentBox.setValue(cd.cashTreatment);
        roundingModeBox.setValue(cd.roundingMode);
        // Must run before the ratio is loaded: when it re-enables the field it clears it with
        // applyValue(null), which would otherwise wipe the loaded ratio. For Small the ratio is
        // not loaded, so the placeholder text stays.
        updateRatioState();
        if (taxTreatmentBox.getValue() != CashTreatment.Small) {
            ratioField.setValue(cd.ratio);
        }
    }

    /**
     * Read the form and save the object
     */
    private void readCapitalDistribution(CapitalDistribution cd) {
        // Shared fields are written to cd before any check, so a WidgetException thrown below
        // leaves them already updated.
        super.saveToAction(cd);

        /*
         * Validate fields
         */
        // Small shows a placeholder instead of a ratio, so the field is read only for the others.
        if (taxTreatmentBox.getValue() != CashTreatment.Small) {
            // Two sets of checks combine. This one rejects values outside 0 to 100, and the later
            // ones reject 1 or more and 0 or less, so only values strictly between 0 and 1 pass.
            // For 5 this check passes, the dates and combos are written, and the less-than-one
            // check then throws after cd.ratio is already 5.
            double ratioValue = ((BigDecimal) ratioField.getValue()).doubleValue();
            if (ratioValue < 0 || ratioValue > 100) {
                throw new WidgetException(ratioField, "Please enter a value between 0 and 100");
            }
        }

        cd.payDate = (Integer) payDateField.getValue();
        cd.amount = (BigDecimal) amountField.getValue();
        cd.currency = amountField.currencyPane.getSelectedItem().item;
        cd.cashTreatment = (CashTreatment) taxTreatmentBox.getValue();
        cd.roundingMode = (CashDividendRounding) roundingModeBox.getValue();

        // Small stores a null ratio rather than keeping the previous value.
        if (taxTreatmentBox.getValue() == CashTreatment.Small) {
            cd.ratio = null;
        } else {
            cd.ratio = (BigDecimal) ratioField.getValue();
            if (cd.ratio.compareTo(BigDecimal.ONE) >= 0) {
                throw new WidgetException(ratioField, "Ratio must be less than one");
            }
            if (cd.ratio.compareTo(BigDecimal.ZERO) <= 0) {
                throw new WidgetException(ratioField, "Ratio must be greater than zero");
            }
        }
    }

    /**
     * For Small, clears any warning, disables the field and puts explanatory text in it. Otherwise
     * the field is re-enabled and emptied only when it was disabled, so a ratio already typed into
     * an enabled field survives a switch between Large and Auto.
     */
    private void updateRatioState() {
        if (taxTreatmentBox.getValue() == CashTreatment.Small) {
            ratioField.clearWarning();
            ratioField.setEnabled(false);
            ratioField.getTextField().setText("(not required for small distributions)");
        } else {
            if (!ratioField.isEnabled()) {
                ratioField.setEnabled(true);
                ratioField.applyValue(null);
            }
        }
    }

    /**
     * loadPending, loadFromAction and prepare all load the form through setModel.
     */
    @Override
    protected final void loadPending (CorporateAction ca) {
        setModel((CapitalDistribution) ca);
    }

    @Override
    protected final void loadFromAction (FlaggedAction ca) {
        setModel((CapitalDistribution) ca);
    }

    @Override
    public final void saveToAction (FlaggedAction ca) {
        readCapitalDistribution((CapitalDistribution) ca);
    }

    @Override
    protected final void prepare (DbRecord ca) {
        setModel((CapitalDistribution) ca);
    }

    @Override
    public final void savePending (CorporateAction ca) {
        readCapitalDistribution((CapitalDistribution) ca);
    }

    @Override
    public final void applyChanges (DbRecord ca) {
        readCapitalDistribution((CapitalDistribution) ca);
    }

}

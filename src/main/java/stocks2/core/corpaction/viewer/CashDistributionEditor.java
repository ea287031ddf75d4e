/*
 * Editable form for a cash distribution: payment date, account, security, total amount with
 * currency, ex-dividend date, notes and a description line. Loading ends in applyRecord and saving
 * ends in saveRecord. populate and prepare cast to DividendTransaction and load, while fillEntry,
 * applyChanges and saveRecord(CorporateAction) cast and save. Each typed method calls the base
 * class first, so shared fields and the security are handled before this class's own fields.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.ui.editors.WorkdayDateSpinner;
import java.math.BigDecimal;
import javafx.scene.control.Label;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.DividendTransaction;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

/**
 * Distribution Editor - corporate action record
 */
public final class CashDistributionEditor extends CashDistributionEditorBase {
    private EditorPanel amountPanel;
    private WorkdayDateSpinner exDateSpinner;
    private Label descriptionLabel;

    public CashDistributionEditor(CoreData core) {
        super(core, "CashDistributionEditor");
        descriptionLabel = new Label();
        amountPanel = new ValuationFieldBuilder().withCurrencies(core, false).build();
        exDateSpinner = new WorkdayDateSpinner(false);
        addField("Payment date", dateField, "");
        addField("Account", accountField, "");
        addField("Security", security, "");
        addField("Distribution amount", amountPanel, "The total amount of cash that was received in your account");
        addField("Ex-dividend date", exDateSpinner, "The date on which the security's price falls to reflect the upcoming cash payment");
        addField("Misc.notes", notesField);
        // The description label goes in an extra row after every field, with empty label and help
        // text.
        fieldGrid.addRow("", "", descriptionLabel);
    }

    private void applyRecord(DividendTransaction p) {
        super.applyRecord(p);
        amountPanel.setValue(p.consideration);
        amountPanel.currencyPane.refresh();
        amountPanel.currencyPane.refreshItem(p.currency);
        exDateSpinner.setValue(p.exDate);
        // The text comes from the record's own describe().
        descriptionLabel.setText(p.describe());
        // Ex date, account and security are disabled after a load, and nothing in this class turns
        // them back on, so they cannot be edited for a loaded record.
        exDateSpinner.setEnabled(false);
        accountField.setEnabled(false);
        security.setEnabled(false);
    }

    private void saveRecord(DividendTransaction p) {
        // The base method throws WidgetException when no security is selected, which happens
        // before any of the lines below write to p.
        super.saveRecord(p);
        // Amount, currency and ex date are read straight from the widgets and overwrite the
        // record's values.
        p.consideration = (BigDecimal) amountPanel.getValue();
        p.currency = amountPanel.currencyPane.getSelectedItem().item;
        p.exDate = (Integer) exDateSpinner.getValue();
    }

    @Override
    public final void saveRecord(CorporateAction action) {
        saveRecord((DividendTransaction) action);
    }

    @Override
    public final void applyRecord(CorporateAction action) {
        applyRecord((DividendTransaction) action);
    }

    @Override
    public final void fillEntry(Transaction2 record) {
        saveRecord((DividendTransaction) record);
    }

    @Override
    public final void populate(Transaction2 record) {
        applyRecord((DividendTransaction) record);
    }

    @Override
    public final void applyChanges(DbRecord record) {
        saveRecord((DividendTransaction) record);
    }

    @Override
    public final void prepare(DbRecord record) {
        applyRecord((DividendTransaction) record);
    }
}

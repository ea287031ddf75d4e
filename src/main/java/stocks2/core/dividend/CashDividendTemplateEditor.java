/*
 * Edits a cash dividend through a form holding the amount with its currency, the ex-date and pay
 * date, rounding mode and income type, as well as the parent's fields. Every load path goes
 * through loadSub and every save path through saveSub, and each calls the parent's action load or
 * save first. saveSub checks that the pay date is not before the ex-date before it writes any
 * dividend-specific field.
 */
package stocks2.core.dividend;

import app.db.DbRecord;
import app.format.Messages;
import app.widget.WidgetException;
import app.widget.combo.ComboWidget;
import app.ui.editors.WorkdayDateSpinner;

import java.math.BigDecimal;
import java.util.function.Consumer;

import javafx.collections.FXCollections;

import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.actions.FlaggedActionPane;
import stocks2.core.currency.Currency2;
import stocks2.core.store.CoreData;
import stocks2.tax.treatment.DividendType;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public final class CashDividendTemplateEditor
    extends FlaggedActionPane {

    /**
     * An empty pay date is saved as null, which CashDividend.getDateOverride replaces with the
     * ex-date.
     */
    private WorkdayDateSpinner payDate = new WorkdayDateSpinner (true);

    private EditorPanel valuation;
    private ComboWidget<DividendType> incomeType;
    private ComboWidget<CashDividendRounding> roundingMode;

    public CashDividendTemplateEditor (
        CoreData coreData,
        Consumer<FlaggedAction> returnEdit
    ) {
        super (coreData, returnEdit, "CashDiviTemplateEditor");

        // The amount editor accepts zero and carries a currency selector; a zero amount later
        // produces no payment in CashDividend.addEvents.
        this.valuation = new ValuationFieldBuilder()
            .withMarketValue()
            .allowZero()
            .withCurrencies (coreData, true)
            .build();

        this.incomeType = new ComboWidget<>();
        // Offers the same DividendType.getAll array that CashDividend indexes by stored ordinal.
        this.incomeType.setItems (FXCollections.observableArrayList (DividendType.getAll()));

        this.roundingMode = new ComboWidget<>();
        // Offers the values in declaration order, matching the ordinals CashDividend stores.
        this.roundingMode.setItems (FXCollections.observableArrayList (CashDividendRounding.copyValues()));

        addField ("CorpActionTemplateEditor.issuer", this.positions);
        addField ("CashDiviTemplateEditor.amount", this.valuation);
        addField ("CorpActionTemplateEditor.exdate", this.dateSpinner);
        addField ("CorpActionTemplateEditor.paydate", this.payDate);
        addField ("CashDiviTemplateEditor.rounding mode", this.roundingMode);
        addField ("CashDiviTemplateEditor.income type", this.incomeType);
        addField ("CorpActionTemplateEditor.preadjusted", this.enabledBox);
        addField ("Misc.notes", this.notesWidget);
    }

    private void loadSub (CashDividend dividend) {
        // Base fields are loaded before the dividend-specific fields.
        super.loadFromAction (dividend);
        this.payDate.setValue (dividend.payDate);
        this.incomeType.setValue (dividend.incomeType);
        this.roundingMode.setValue (dividend.roundingMode);
        this.valuation.setValue (dividend.amount);
        // The currency pane is refreshed, and then refreshed for the dividend's own currency,
        // before that currency is shown as selected.
        this.valuation.currencyPane.refresh();
        this.valuation.currencyPane.refreshItem(dividend.currency);
    }

    private void saveSub (CashDividend dividend) {
        super.saveToAction (dividend);
        // Null means no pay date was entered.
        Integer payDate = (Integer) this.payDate.getValue();
        // This is the same rule as CashDividend.initialise, but it is reported against the
        // pay-date field, and equal dates pass. When it throws, saveToAction has already
        // written the base fields, while pay date, amount, currency, income type and rounding keep
        // their old values.
        if (payDate != null && payDate.intValue() < ((Integer) this.dateSpinner.getValue()).intValue())
            throw new WidgetException (this.payDate, Messages.get ("ex divi date error"));

        dividend.payDate = payDate;
        // The cast assumes the valuation editor returns a BigDecimal.
        dividend.amount = (BigDecimal) this.valuation.getValue();
        // Reads the selected entry's item field and casts it, so a currency must be selected and
        // it must be a Currency2.
        dividend.currency = (Currency2)
            this.valuation.currencyPane.getSelectedItem().item;

        dividend.incomeType = this.incomeType.getValue();
        dividend.roundingMode = this.roundingMode.getValue();
    }

    /**
     * Every save override, including savePending and applyChanges, ends in saveSub and can throw
     * the pay-date WidgetException.
     */
    @Override
    public final void saveToAction (FlaggedAction flaggedAction) {
        saveSub ((CashDividend) flaggedAction);
    }

    @Override
    public final void loadFromAction (FlaggedAction flaggedAction) {
        loadSub ((CashDividend) flaggedAction);
    }

    @Override
    public final void loadPending (CorporateAction action) {
        loadSub ((CashDividend) action);
    }

    @Override
    public final void savePending (CorporateAction action) {
        saveSub ((CashDividend) action);
    }

    @Override
    public final void applyChanges (DbRecord record) {
        saveSub ((CashDividend) record);
    }

    @Override
    public final void prepare (DbRecord record) {
        loadSub ((CashDividend) record);
    }
}

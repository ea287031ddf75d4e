/*
 * Base viewer for cash distributions. It builds the pay date, account, security and amount rows,
 * and creates an ex-date spinner and a subtype combo that subclasses place in their own layouts.
 * Load requests reach applyRecord(DividendTransaction), which fills inherited fields, amount and
 * currency, ex date and payment subtype. Subclasses override it to cast to a narrower type and
 * call back in through super.
 */
package stocks2.core.corpaction.viewer;

import app.db.DbRecord;
import app.widget.combo.ComboWidget;
import app.ui.editors.WorkdayDateSpinner;
import javafx.collections.FXCollections;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction2;
import stocks2.core.o.bonds.BondPaymentType;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.core.o.bonds.DividendTransaction;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.ValuationFieldBuilder;

public abstract class CashDistributionViewerBase extends BaseTransactionDialog {
    private EditorPanel amountPanel;
    /**
     * These two are package-private so subclasses can add them to their rows; this class sets
     * their values but does not add them itself.
     */
    final WorkdayDateSpinner exDateSpinner;
    final ComboWidget subtypeCombo;

    public CashDistributionViewerBase(CoreData coreData, String title) {
        super(coreData, title);
        amountPanel = new ValuationFieldBuilder().withCurrencies(coreData, false).build();
        exDateSpinner = new WorkdayDateSpinner(false);
        subtypeCombo = new ComboWidget();
        // The subtype choices are copied from BondPaymentType.all() once, at construction.
        subtypeCombo.setItems(FXCollections.observableArrayList(BondPaymentType.all()));
        addField("CashDistributionViewerBase.paydate", dateField);
        addField("CashDistributionViewerBase.account", accountField);
        addField("CashDistributionViewerBase.security", security);
        addField("CashDistributionViewerBase.amount", amountPanel);
    }

    public void applyRecord(DividendTransaction p) {
        super.applyRecord(p);
        amountPanel.setValue(p.consideration);
        amountPanel.currencyPane.refresh();
        // Refreshing before refreshItem means the record's currency is selected from a freshly
        // loaded list.
        amountPanel.currencyPane.refreshItem(p.currency);
        exDateSpinner.setValue(p.exDate);
        // Both values are set even when a subclass has not placed the control, as
        // CashDividendViewer does for the subtype combo.
        subtypeCombo.setValue(p.paymentType);
    }

    @Override
    public void applyRecord(CorporateAction action) {
        applyRecord((DividendTransaction) action);
    }

    @Override
    public void populate(Transaction2 record) {
        applyRecord((DividendTransaction) record);
    }

    @Override
    public void prepare(DbRecord record) {
        applyRecord((DividendTransaction) record);
    }
}

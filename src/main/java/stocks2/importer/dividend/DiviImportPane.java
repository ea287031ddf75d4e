package stocks2.importer.dividend;

import java.math.BigDecimal;

import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import stocks2.core.PortlyApp;
import stocks2.core.dividend.CashDividend;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.importer.ImportDialog;
import stocks2.importer.ImportPane;
import stocks2.importer.TemplateStore;
import stocks2.importer.ValueMap;
import stocks2.importer2.CorporateActionTable;

public final class DiviImportPane extends ImportPane {
    // construction
    public DiviImportPane(final Security security) {
        super("DiviImporterPane3");
        this.security = security;
    }
    
    @Override
    public final Region buildContent() {
        final CorporateActionTable table = new CorporateActionTable(PortlyApp.getInstance().getModel(), sessionId);
        table.setModel(getModel());
        table.setPlaceholder(new Label("(No new dividends were detected)"));
        final Region region = table.getContent();
        VBox.setVgrow(region, Priority.ALWAYS);
        getChildren().add(region);
        table.onHide();
        
        return this;
    }
    
    // subclass

    /**
     * Parse a single row, and update the import results, accordingly.
     */
    @Override
    protected final void importRow(final ValueMap valueMap) {
        final CashDividend divi = new CashDividend();
        // The dividend is tagged with this import session, the same id used by the table and the
        // corp-action listener.
        divi.sessionId = sessionId;
        
        // The security the dialog was opened for. The dividend's currency is set separately below.
        divi.setSecurity(security);
        
        divi.payDate = valueMap.getDate(DiviColumns.paymentDate);
        divi.amount = valueMap.getAmount(DiviColumns.amountPerShare);
        // Without an ex-date column the payment date doubles as the ex-date, and that date also
        // drives the duplicate lookup.
        if (valueMap.containsKey(DiviColumns.exDate)) {
            final Integer exDate = valueMap.getDate(DiviColumns.exDate);
            divi.date = exDate;
        } else {
            divi.date = divi.payDate;
        }
        // Figure out the currency, for this row
        if (valueMap.containsKey(DiviColumns.currency)) {
            final String currencyTicker = valueMap.getValue(DiviColumns.currency);
            final Currency2 match = PortlyApp.getInstance().getModel().currencyStore.findCurrencyByName(currencyTicker);
            // An unrecognised ticker aborts the row rather than falling back to the default
            // currency.
            if (match == null) {
                throw new RuntimeException("Unknown currency " + currencyTicker);
            } else {
                divi.currency = match;
            }
        } else {
            // No row-level currency, so fall back to the default picked on the first pane
            divi.currency = (Currency2)((DefaultCurrencyPane)((DiviImportDialog)super.getParentPane()).getPage()).getDefaultCurrency();
        }
        
        divi.initialise(PortlyApp.getInstance().getModel(), null);
        
        // If there's no matching dividend in the db yet, just add it
        final CashDividend existing = TemplateStore.findTemplate(PortlyApp.getInstance().getModel(), divi);
        // A match that agrees on any stored pay date, primary currency and normalised amount is
        // treated as already stored and is not added.
        if (existing == null) {
            rows.add(divi);
        } else {
            // They already exist with this date, but are their pay-dates different ?
            if (existing.payDate != null && !existing.payDate.equals( divi.payDate )) {
                throw new RuntimeException("Found an existing divi template with similar attributes (same ex-date, but different payment date)");
            }
            
            // Their currencies must be the same
            final PrimaryCurrency newCcy = divi.currency.getPrimary();
            final PrimaryCurrency existingCcy = existing.currency.getPrimary();
            // The currencies are compared by reference, so each currency must map to a single
            // PrimaryCurrency instance.
            if (existingCcy != newCcy) {
                throw new RuntimeException("Found an existing divi template with similar attributes (same ex-date, but different currency)");
            }
            
            // Their amount must be the same (normalised to the primary currency)
            final BigDecimal existingAmt = existing.amount.multiply(existing.currency.getExchangeRate());
            final BigDecimal newAmt = divi.amount.multiply(divi.currency.getExchangeRate());
            // Compared by value, so 0.045 and 0.0450 count as the same amount.
            if (existingAmt.compareTo(newAmt) != 0) {
                throw new RuntimeException("Found an existing divi template with similar attributes (same ex-date, but different amount-per-share)");
            }
            
            // Don't need to do anything - will be safely ignored
        }
    }
    
    // Hand the parsed dividends to the corporate-action store
    @Override
    protected final void saveRows() {
        PortlyApp.getInstance().getModel().corpActionStore.insertAll( this.rows );
    }
    
    @Override
    public final void onShow() {
        super.onShow();
        // The dividends of an earlier pass are dropped on show; only commitImport keeps them.
        PortlyApp.getInstance().getModel().corpActionStore.removeByUuid( sessionId );
    }
    
    @Override
    public final void commitImport() {
        PortlyApp.getInstance().getModel().corpActionStore.detachUuid( sessionId );
    }
    
    @Override
    protected final ImportDialog getParentPane() {
        return (DiviImportDialog)super.getParentPane();
    }
    
    private final Security security;
}

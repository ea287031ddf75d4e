/*
 * Imports close prices for one security in two stages. Each parsed row becomes a Price in rows,
 * and saveRows copies those into a separate staging CoreData. The preview table and the diff
 * report read from that staging data, and onShow empties it. commitImport can first remove the
 * stored prices, then copies every staged price into the model's history for the security and
 * saves it. refreshDeleteOption shows the delete checkbox only when the model already holds prices
 * for the security.
 */
package stocks2.importer.price;

import java.util.Collection;

import javafx.geometry.NodeOrientation;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.ui.table.SearchableTable;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Security;
import stocks2.core.price2.Price;
import stocks2.core.price2.PriceHistory;
import stocks2.core.price2.PriceState;
import stocks2.core.store.CoreData;
import stocks2.download.PartialDiffReport;
import stocks2.importer.ImportPane;
import stocks2.importer.ValueMap;

public final class PriceImportPane extends ImportPane {
    // fields
    private CoreData priceTable = new CoreData(false);

    // construction
    public PriceImportPane(final Security security) {
        super("PriceImporterPane3");
        this.security = security;
        
        deleteExistingCheckBox = new CheckBox();
        // Right-to-left orientation puts the tick box after its label text.
        deleteExistingCheckBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
    }

    @Override
    public final Region buildContent() {
        // Make the table - by linking rows and prices, together (they're not the same thing)
        final SearchableTable searchTable = new PriceComparisonTable(this, currentPrices(), priceTable);
        searchTable.setModel(getModel());
        final Region region = searchTable.getContent();
        getChildren().add(region);
        VBox.setVgrow(region, Priority.ALWAYS);
        
        final FlowPane extras = new FlowPane();
        extras.setHgap(8);
        final Button diffButton = new Button("Compare with existing prices");
        // The report gets the staged prices, so it reflects what saveRows has staged and writes
        // nothing.
        diffButton.setOnAction(event -> {
            new PartialDiffReport(security, priceTable.priceStore.priceFor(security).priceMap(), "This report compares the prices that you're about to import ('new' rows) with the existing contents of the database ('old'). No changes have been made, yet.").finish();
        });
        extras.getChildren().addAll(diffButton, deleteExistingCheckBox);
        getChildren().add(extras);
        
        searchTable.onHide();
        return this;
    }

    @Override
    protected final void importRow(final ValueMap valueMap) {
        final int date = valueMap.getDate(PriceColumns.date);
        // getAmount already takes the absolute value, so a cell of -12.5 becomes a price of 12.5.
        final double price = valueMap.getAmount(PriceColumns.price).doubleValue();

        final Price newPrice = new Price(date, price, false, PriceState.NoChange);
        rows.add(newPrice);
    }
    
    @Override
    public final void onShow() {
        super.onShow();
        // Emptying the staged history on each show means prices staged by an earlier pass do not
        // carry into this one.
        currentPrices().clear();
    }
    
    @Override
    protected final void saveRows() {
        for (final Object row : rows) {
            final Price entry = (Price)row;
            currentPrices().setPrice(entry.dateKey, entry.closePrice);
        }
        // This saves to the staging store only; the model's prices stay unchanged until
        // commitImport.
        priceTable.priceStore.updateOne(currentPrices());
    }
    
    @Override
    public final void refreshDeleteOption() {
        super.refreshDeleteOption();
        
        // This reads the model's stored history, not the staged one, because the checkbox concerns
        // existing prices.
        final PriceHistory history = PortlyApp.getInstance().getModel().priceStore.priceFor(security);
        if (history.values().isEmpty()) {
            deleteExistingCheckBox.setVisible(false);
        } else {
            deleteExistingCheckBox.setVisible(true);
            // For example, with 250 stored prices the text reads "Delete all 250 existing price(s)
            // before importing".
            deleteExistingCheckBox.setText("  Delete all " + history.values().size() + " existing price(s) before importing");
        }
    }

    /**
     * Merges the imported prices into the stored price history, optionally
     * deleting the existing prices first.
     */
    @Override
    public final void commitImport() {
        // The removal runs before the merge, so a checked box leaves only the imported prices.
        if (deleteExistingCheckBox.isSelected()) {
            // Remove all of the existing prices for this security
            PortlyApp.getInstance().getModel().priceStore.applyPriceChange(security);
        }
        
        // The source is the staged history and the target is the model's history for the same
        // security.
        final PriceHistory sourcePrices = priceTable.priceStore.priceFor(security);
        final PriceHistory targetPrices = PortlyApp.getInstance().getModel().priceStore.priceFor(security);
        
        // Merge in any changes
        for (final Price p : (Collection<Price>)sourcePrices.values()) {
            // Each staged price is written to the target under its date key.
            targetPrices.setPrice(p.dateKey, p.closePrice);
        }
        // The merged history is saved back through the model's price store.
        PortlyApp.getInstance().getModel().priceStore.updateOne(targetPrices);
    }

    // helpers
    private PriceHistory currentPrices() {
        return priceTable.priceStore.priceFor(security);
    }
    
    // fields
    private Security security;

    private final CheckBox deleteExistingCheckBox;
}

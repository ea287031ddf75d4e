/*
 * Adds rate, currency, split-ratio and source-security widgets to the flagged-action editor. Every
 * load path (prepare, loadPending, loadFromAction) ends in loadFromDistribution. Every save path
 * (applyChanges, savePending, saveToAction) ends in saveToDistribution. Those two methods let
 * FlaggedActionPane handle the date, notes and enabled flag before the distribution fields.
 */
package stocks2.core.actions;

import java.math.BigDecimal;
import java.util.function.Consumer;

import app.db.DbRecord;
import app.format.SplitRatio;
import app.widget.WidgetException;
import app.ui.editors.RatioEditor;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.store.CoreData;
import stocks2.gui.dialogs.EditorPanel;
import stocks2.gui.dialogs.PositionListPane;
import stocks2.gui.dialogs.RichListItem;
import stocks2.gui.dialogs.ValuationFieldBuilder;

/**
 * Editor pane for distribution actions.
 */
public abstract class DistributionActionPane extends FlaggedActionPane {

    protected final RatioEditor ratioEditor;
    protected final EditorPanel editorPanel;
    protected final PositionListPane securityPane;

    public DistributionActionPane(CoreData data, Consumer listener,
                            String title) {
        super(data, listener, title);

        this.editorPanel = new ValuationFieldBuilder()
                .withMarketValue().withCurrencies(data, true).build();

        this.ratioEditor = new RatioEditor(false);
        this.securityPane = new PositionListPane(data);

    }

    protected void loadFromDistribution(DistributionAction action) {
        // This must call through super. The loadFromAction override here routes back into
        // loadFromDistribution, so a plain call would recurse.
        super.loadFromAction(action);
        this.editorPanel.setValue(action.rate);

        // The currency list is refreshed before the action's currency is selected in it.
        editorPanel.currencyPane.refresh();
        editorPanel.currencyPane.refreshItem(action.currency);

        ratioEditor.setValue(action.ratio);
        securityPane.refresh();
        // The security list is refreshed, then the action's source security is selected in it.
        securityPane.refreshItem(action.sourceSecurity);
    }

    public void saveToDistribution(DistributionAction action) {
        // The base fields are written before the source-security check, so a missing selection
        // throws after the date, notes and enabled flag are already set on the action.
        super.saveToAction(action);

        if(securityPane.getValue() == null){
            throw new WidgetException(securityPane, "Please specify the type of the new shares");
        }

        action.rate = (BigDecimal) this.editorPanel.getValue();
        action.currency = (Currency2) editorPanel.currencyPane.getSelectedItem().item;
        action.ratio = (SplitRatio) ratioEditor.getValue();
        action.sourceSecurity =  ((RichListItem<Security>) securityPane.getValue()).item;
    }

    @Override
    public void saveToAction(FlaggedAction action) {
        saveToDistribution((DistributionAction) action);
    }

    @Override
    protected void loadFromAction(FlaggedAction action) {
        loadFromDistribution((DistributionAction) action);
    }

    @Override
    protected void loadPending(CorporateAction action) {
        loadFromDistribution((DistributionAction) action);
    }

    @Override
    public void savePending(CorporateAction action) {
        saveToDistribution((DistributionAction) action);
    }

    @Override
    public void applyChanges(DbRecord item) {
        DistributionAction stockSplit = (DistributionAction) item;
        saveToDistribution(stockSplit);
    }

    @Override
    protected void prepare(DbRecord item) {
        loadFromDistribution((DistributionAction) item);
    }
}

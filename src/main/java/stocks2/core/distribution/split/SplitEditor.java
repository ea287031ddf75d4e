/*
 * Form pane for editing a StockSplit. Every load override casts and calls showSplit, and every
 * save override casts and calls saveSplit, so both directions share one field mapping. The
 * rounding checkbox controls whether the proceeds treatment combo is enabled. A change listener
 * keeps the two in step, and so does an explicit call after loading.
 */
package stocks2.core.distribution.split;

import java.util.function.Consumer;

import javafx.collections.FXCollections;

import app.db.DbRecord;
import app.format.SplitRatio;
import app.widget.CheckBoxWidget;
import app.widget.combo.ComboWidget;
import app.ui.editors.RatioEditor;
import app.ui.editors.TimeEditor;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.FlaggedAction;
import stocks2.core.actions.FlaggedActionPane;
import stocks2.core.store.CoreData;

public final class SplitEditor extends FlaggedActionPane {

    private RatioEditor ratioField;
    private CheckBoxWidget roundingField;
    private ComboWidget proceedsTypeBox;
    private TimeEditor timeField;

    public SplitEditor (CoreData data, Consumer onOk) {
        super(data, onOk, "SplitTemplateEditor");

        timeField = new TimeEditor();
        ratioField = new RatioEditor(false);
        proceedsTypeBox = new ComboWidget();
        proceedsTypeBox.setItems(FXCollections.observableArrayList(FractionCashTreatment.all()));
        roundingField = new CheckBoxWidget();
        // Enables the proceeds combo only while fraction rounding is checked.
        roundingField.addChangeListener(this::updateProceedsVisibility);

        addField("SplitTemplateEditor.security", positions);
        addField("SplitTemplateEditor.date", dateSpinner);
        addField("SplitTemplateEditor.time", timeField);
        addField("SplitTemplateEditor.ratio", ratioField);
        addField("SplitTemplateEditor.rounding", roundingField);
        addField("SplitTemplateEditor.rounding proceeds", proceedsTypeBox);
        addField("SplitTemplateEditor.preadjusted", enabledBox);
        addField("Misc.notes", notesWidget);
    }

    /**
     * Read the form and save the object
     */
    private void saveSplit (StockSplit split) {
        // saveToAction, savePending and applyChanges all use this.
        super.saveToAction(split);
        // No validation happens here; each widget value is cast and written directly.
        split.time = (Integer) timeField.getValue();
        split.ratio = (SplitRatio) ratioField.getValue();
        split.roundsFractions = roundingField.getSelected();
        // The treatment is saved even when the combo is disabled, so the last choice is kept while
        // rounding is off.
        split.fractionTreatment = (FractionCashTreatment) proceedsTypeBox.getValue();
    }

    /**
     * Load the form for editing
     */
    private void showSplit (StockSplit split) {
        super.loadFromAction(split);
        timeField.setValue(Integer.valueOf(split.time));
        ratioField.setValue(split.ratio);
        roundingField.setValue(Boolean.valueOf(split.roundsFractions));
        proceedsTypeBox.setValue(split.fractionTreatment);
        // Brings the combo's enabled state in line with the loaded checkbox value.
        updateProceedsVisibility();
    }

    private void updateProceedsVisibility () {
        // Disabling leaves the combo's selected value in place.
        proceedsTypeBox.setEnabled(roundingField.getSelected().booleanValue());
    }

    @Override
    public final void saveToAction (FlaggedAction fa) {
        saveSplit((StockSplit) fa);
    }

    @Override
    protected final void loadFromAction (FlaggedAction fa) {
        showSplit((StockSplit) fa);
    }

    @Override
    protected final void loadPending (CorporateAction ca) {
        showSplit((StockSplit) ca);
    }

    @Override
    public final void savePending (CorporateAction ca) {
        saveSplit((StockSplit) ca);
    }

    @Override
    public final void applyChanges (DbRecord fa) {
        saveSplit((StockSplit) fa);
    }

    @Override
    protected final void prepare (DbRecord fa) {
        showSplit((StockSplit) fa);
    }

}

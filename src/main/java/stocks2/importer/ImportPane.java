package stocks2.importer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.ui.dialog.HelpBox;
import app.ui.dialog2.MessageDialog;
import log.Log;
import ui.Tab2;

/**
 * The second page of an import: each parsed row becomes a record tagged with this import's
 * session id, shown for checking, and kept only when the user commits the import.
 */
public abstract class ImportPane extends VBox implements Tab2 {
    /** The records made from the rows of the current pass. */
    protected final List rows = new ArrayList();
    /** Marks the stored records of this import until it is committed. */
    protected final UUID sessionId = UUID.randomUUID();

    private final List<String> errors = new ArrayList<>();
    private ImportDialog parentPane;

    protected ImportPane(final String uniqueName) {
        setSpacing(8);
        getChildren().add(new HelpBox(Messages.get(uniqueName + ".help")));
    }

    public abstract Region buildContent();

    /** Turns one row into records, added to rows; throws when the row can't be imported. */
    protected abstract void importRow(ValueMap valueMap);

    /** Stores the records of the pass, still tagged with the session id. */
    protected abstract void saveRows();

    /** Makes the stored records of this import permanent. */
    public abstract void commitImport();

    /**
     * Imports every row of the first page afresh. Rows that fail are reported and nothing is
     * stored then.
     */
    public void refresh() {
        reset();
        for (final ValueMap row : parentPane.getPage().getRows()) {
            try {
                importRow(row);
            } catch (final Exception e) {
                reportError(row, e);
            }
        }
        if (errors.isEmpty()) {
            saveRows();
        }
        refreshDeleteOption();
    }

    /** Drops the records of the last pass. */
    public void reset() {
        rows.clear();
        errors.clear();
    }

    /** Drops everything this import added, when it is abandoned. */
    public void detach() {
        reset();
    }

    public void refreshDeleteOption() {
    }

    protected final void reportError(final ValueMap row, final Exception e) {
        final String message = "Line " + row.rowCount + ": " + e.getMessage();
        Log.warning(message);
        errors.add(message);
    }

    final List<String> getErrors() {
        return errors;
    }

    protected ImportDialog getParentPane() {
        return parentPane;
    }

    final void setParentPane(final ImportDialog dialog) {
        this.parentPane = dialog;
    }

    @Override
    public final void setModel(final MessageDialog model) {
        setParentPane((ImportDialog) model);
    }

    @Override
    public final MessageDialog getModel() {
        return parentPane;
    }

    @Override
    public final Region getContent() {
        return this;
    }
}

/*
 * Runs a two-page import in one window: ColumnsPane holds the text and column layout, and
 * ImportPane holds the records built from it. Back, Next and Import are enabled to match the page
 * shown. A committed flag records whether Import was pressed, and onClosed uses it to decide
 * whether the pass's records are detached.
 */
package stocks2.importer;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.layout.HBox;

import app.ui.dialog2.MessageDialog;
import stocks2.gui.Stylesheets;

/**
 * A window of two pages: the text to import and its columns, then the records made from it,
 * which are kept only when the user presses Import.
 */
public class ImportDialog extends MessageDialog {
    private final ColumnsPane page;
    private final ImportPane pane;
    private final Button backButton = new Button("< Back");
    private final Button nextButton = new Button("Next >");
    private final Button importButton = new Button("Import");
    private boolean committed;

    public ImportDialog(final ColumnsPane page, final ImportPane pane) {
        super(null, Stylesheets.stylesheets);
        this.page = page;
        this.pane = pane;
        // This must come before anything calls pane.refresh, which reads the rows through this
        // dialog's getPage.
        pane.setModel(this);
        page.buildContent();
        pane.buildContent();

        rootPane.setBottom(createFooter());
        backButton.setOnAction(e -> showPage());
        nextButton.setOnAction(e -> showPreview());
        // committed is set only after commitImport returns. If it throws, the flag stays false and
        // the dialog stays open.
        importButton.setOnAction(e -> {
            pane.commitImport();
            committed = true;
            hide();
        });
        showPage();
        setWidth(900);
        setHeight(700);
    }

    @Override
    protected void customize(final HBox buttons) {
        final Button cancelButton = new Button("Cancel");
        cancelButton.setOnAction(e -> hide());
        buttons.getChildren().addAll(statusLabel, backButton, nextButton, importButton, cancelButton);
    }

    public final ColumnsPane getPage() {
        return page;
    }

    /**
     * Going back drops the records of the last pass, so Next always rebuilds them from the current
     * text.
     */
    private void showPage() {
        pane.reset();
        rootPane.setCenter(page);
        backButton.setDisable(true);
        nextButton.setDisable(false);
        importButton.setDisable(true);
    }

    private void showPreview() {
        try {
            pane.onShow();
            pane.refresh();
        } catch (final RuntimeException e) {
            pane.reset();
            warning(e.getMessage());
            return;
        }
        final List<String> errors = pane.getErrors();
        if (!errors.isEmpty()) {
            warning(errors.size() + " row(s) could not be imported. " + errors.getFirst());
            pane.reset();
            return;
        }
        clear();
        rootPane.setCenter(pane);
        backButton.setDisable(false);
        nextButton.setDisable(true);
        importButton.setDisable(false);
    }

    @Override
    protected void onClosed() {
        // Closing without Import detaches what this pass added. onDispose runs in every case.
        if (!committed) {
            pane.detach();
        }
        pane.onDispose();
        super.onClosed();
    }
}

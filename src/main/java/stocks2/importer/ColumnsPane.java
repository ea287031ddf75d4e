package stocks2.importer;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.beans.property.ReadOnlyStringWrapper;

/**
 * The first page of an import: the text to import, pasted or loaded from a file, split into
 * columns, and which kind of value each column holds.
 */
public class ColumnsPane extends VBox {
    private static final String[] delimiterNames = { "Comma", "Tab", "Semicolon", "Pipe" };
    // Regular expressions, as ParsedTable splits with String.split.
    private static final String[] delimiters = { ",", "\t", ";", "\\|" };

    private final ImportColumn[] columns;
    private final TextArea textArea = new TextArea();
    private final ComboBox<String> delimiterChoice = new ComboBox<>(FXCollections.observableArrayList(delimiterNames));
    private final TableView<Line> preview = new TableView<>();
    private ParsedTable table;

    public ColumnsPane(final ImportColumn[] columns) {
        this.columns = columns;
        setSpacing(8);
        // The n-th column of the text goes to the n-th heading, so dragging a heading to another
        // place assigns it to another column of the text.
        for (final ImportColumn definition : columns) {
            final DefinitionColumn column = new DefinitionColumn();
            column.setDefinition(definition);
            column.setSortable(false);
            column.setCellValueFactory(cell -> new ReadOnlyStringWrapper(
                    ((Line) ((TableColumn.CellDataFeatures) cell).getValue()).valueAt(preview.getColumns().indexOf(column))));
            preview.getColumns().add(column);
        }
        preview.getColumns().addListener((ListChangeListener) change -> preview.refresh());
    }

    public Region buildContent() {
        final Button loadButton = new Button("Load from file...");
        loadButton.setOnAction(e -> loadFile());
        delimiterChoice.getSelectionModel().select(0);
        delimiterChoice.setOnAction(e -> parse());
        final HBox controls = new HBox(8, loadButton, new Label("Delimiter"), delimiterChoice);

        textArea.setPromptText("Paste the rows to import here");
        textArea.setPrefRowCount(10);
        textArea.textProperty().addListener((o, oldText, newText) -> parse());

        final StringBuilder help = new StringBuilder("Drag the headings into the order of the columns in the text (* = mandatory):");
        for (final ImportColumn column : columns) {
            help.append("\n").append(column).append(" - ").append(column.description);
        }
        final Label columnsHelp = new Label(help.toString());
        // The preview table takes the spare height; the list of columns keeps all its lines.
        columnsHelp.setMinHeight(Region.USE_PREF_SIZE);

        VBox.setVgrow(preview, Priority.ALWAYS);
        getChildren().addAll(controls, textArea, columnsHelp, preview);
        return this;
    }

    private void loadFile() {
        final var file = new FileChooser().showOpenDialog(getScene().getWindow());
        if (file == null) {
            return;
        }
        try {
            textArea.setText(Files.readString(file.toPath()));
        } catch (final IOException e) {
            throw new RuntimeException("Could not read " + file, e);
        }
    }

    private void parse() {
        table = new ParsedTable(textArea.getText(), delimiters[delimiterChoice.getSelectionModel().getSelectedIndex()]);
        preview.setItems(FXCollections.observableArrayList(table));
    }

    /**
     * One value map per row, holding its non-blank cells under their headings. Text columns
     * beyond the last heading are ignored.
     */
    public final List<ValueMap> getRows() {
        if (table == null || table.isEmpty()) {
            throw new RuntimeException("There is nothing to import: please paste or load some rows first");
        }
        final List<ValueMap> rows = new ArrayList<>();
        for (final Object o : table) {
            final Line line = (Line) o;
            final ValueMap values = new ValueMap(line.lineNumber, table.maxColumns);
            for (int i = 0; i < columns.length; i++) {
                final ImportColumn definition = ((DefinitionColumn) preview.getColumns().get(i)).getDefinition();
                final String value = line.valueAt(i);
                if (value != null && !value.isEmpty()) {
                    values.put(definition, value);
                }
            }
            rows.add(values);
        }
        return rows;
    }
}

package app.ui;

import app.ui.dialog.HelpButton;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

/**
 * A form laid out in rows: caption, field and, where there is help text, a help button.
 */
public class FormGrid extends GridPane {

	/**
	 * The row the next addRow fills.
	 */
	protected int row = 0;

	public FormGrid() {
		setHgap(8);
		setVgap(8);
	}

	public final Label addRow(String caption, String help, Node field) {
		Label label = new Label(caption);
		add(label, 0, row);
		add(field, 1, row);
		if (help != null) {
			add(new HelpButton(help), 2, row);
		}
		row++;
		return label;
	}

	public void clearRows() {
		getChildren().clear();
		row = 0;
	}
}

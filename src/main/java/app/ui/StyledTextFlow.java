package app.ui;

import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**
 * Flowing text with light markup: a part between two asterisks is shown in bold.
 */
public class StyledTextFlow extends TextFlow {

	public StyledTextFlow(String styleClass) {
		getStyleClass().add(styleClass);
	}

	public final void addMarkup(String markup) {
		String[] parts = markup.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].isEmpty()) {
				continue;
			}
			Text text = new Text(parts[i]);
			// Odd parts lie between a pair of asterisks.
			text.getStyleClass().add(i % 2 == 1 ? "bold" : "plain");
			getChildren().add(text);
		}
	}
}

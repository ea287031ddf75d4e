package app.ui;

import javafx.geometry.Insets;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Builds the plain layout pieces that the views share.
 */
public final class UiFactory {

	private UiFactory() {
	}

	public static VBox newSpacedColumn() {
		return new VBox(8);
	}

	/**
	 * Takes the spare width of a row, pushing what follows it to the right.
	 */
	public static Region newSpacer() {
		Region spacer = new Region();
		HBox.setHgrow(spacer, Priority.ALWAYS);
		return spacer;
	}

	public static void padRegion(Region region) {
		region.setPadding(new Insets(8));
	}
}

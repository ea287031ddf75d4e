package app.ui;

import javafx.scene.control.Tooltip;

/**
 * A tooltip that wraps long text instead of running off the screen.
 */
public class WrappingTooltip extends Tooltip {

	public WrappingTooltip(String text) {
		super(text);
		setWrapText(true);
		setMaxWidth(500);
	}
}

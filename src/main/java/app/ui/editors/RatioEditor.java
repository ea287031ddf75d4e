/*
 * An editor for split ratios: text goes to the SplitRatio constructor, any failure becomes a
 * WidgetException asking for the 1:5 form, and values are shown back with toColonString.
 */
package app.ui.editors;

import app.format.SplitRatio;
import app.widget.WidgetException;

public final class RatioEditor extends TextFieldEditor {

	public RatioEditor(boolean allowBlank) {
		super(allowBlank);
		textControl.setPrefWidth(100);
	}

	private SplitRatio parseRatio(String text) {
		try {
			return new SplitRatio(text);
		} catch (Exception e) {
			throw new WidgetException(this, "Please enter a valid ratio in the format 1:5 or 3:2");
		}
	}
	
	@Override
	public final Object fromText(String text) {
		return parseRatio(text);
	}
	
	@Override
	public final String toText(Object value) {
		return ((SplitRatio)value).toColonString();
	}
}

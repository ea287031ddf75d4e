/*
 * A text editor that accepts only strings JavaFX's Color.web can parse and stores them exactly as
 * typed. When a value is applied, it also paints the field's background in that colour.
 */
package app.ui.editors;

import app.widget.WidgetException;

import javafx.scene.layout.Background;
import javafx.scene.paint.Color;

public final class ColourEditor extends TextEditor {

	public ColourEditor(boolean allowBlank) {
		super(allowBlank);
	}
	
	@Override
	public final String normalize(String text) {
		try {
			// The parsed Color is thrown away; this call only validates, and the original text is
			// kept.
			Color.web(text);
		} catch(Exception e) {
			throw new WidgetException(this, "Please enter a valid colour code, eg 'red' or 'rgb(255, 0, 0)'");
		}
		return text;
	}

	@Override
	public final Object fromText(String text) {
		return normalize(text);
	}
	
	@Override
	public final void applyValue(Object newValue) {
		super.applyValue((String)newValue);
		// The string is parsed again here to build the background fill, so the value is expected
		// to be one that normalize accepted.
		textControl.setBackground(Background.fill(Color.web((String)newValue)));
	}
}

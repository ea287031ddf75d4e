package app.ui.widget;

import app.widget.TextWidget;

import javafx.scene.control.TextArea;

/**
 * A multi-line text field, for notes; it may be left blank.
 */
public class TextAreaWidget extends TextWidget {

	public TextAreaWidget() {
		// true lets the text be blank (see TextWidget.parseValue).
		super(new TextArea(), true);
		((TextArea) textControl).setWrapText(true);
	}

	@Override
	protected String toText(Object value) {
		return (String) value;
	}

	@Override
	protected Object fromText(String text) {
		return text;
	}

	@Override
	protected Object defaultValue() {
		return "";
	}
}

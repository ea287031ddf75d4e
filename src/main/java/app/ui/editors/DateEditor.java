/*
 * A text-field editor for dates held as Integer values. It parses text with the shared DateParser
 * and formats values back with Formats.formatDateInt, and any parse failure becomes a
 * WidgetException with an example message.
 */
package app.ui.editors;

import app.format.Formats;
import app.parse.DateParser;
import app.widget.WidgetException;

public final class DateEditor extends TextFieldEditor {

	public DateEditor() {
		this(false);
	}

	public DateEditor(boolean allowBlank) {
		super(allowBlank);
		// A fixed preferred width of 100 suits short date text.
		textControl.setPrefWidth(100);
	}

	private Integer parseDate(String text) {
		try {
			return DateParser.instance.parse(text);
		} catch (Exception e) {
			throw new WidgetException(this, "Please enter a valid date eg '1 jan 18' or '2020-11-30'");
		}
	}
	
	@Override
	public final Object fromText(String text) {
		return parseDate(text);
	}
	
	@Override
	public final String toText(Object value) {
		return Formats.formatDateInt((Integer)value);
	}

}

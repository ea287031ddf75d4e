/*
 * An IntegerEditor whose integers are times: text is parsed by TimeParser and values are shown
 * with Formats.formatTime. Any parse failure becomes a WidgetException with example times.
 */
package app.ui.editors;

import app.format.Formats;
import app.parse.TimeParser;
import app.widget.WidgetException;

public final class TimeEditor extends IntegerEditor {

	public TimeEditor() {
		this(false);
	}
	
	/**
	 * The superclass always receives false, so this editor never accepts blank input.
	 */
	private TimeEditor(boolean storeOriginal) {
		super(false);
		textControl.setPrefWidth(100);
	}
	
	@Override
	public final String format(Integer value) {
		return Formats.formatTime(value);
	}
	
	@Override
	public final Integer parseInteger(String text) {
		try {
			return TimeParser.instance.parse(text);
		} catch (Exception e) {
			throw new WidgetException(this, "Please enter a valid time eg '12:33:59' or '23:00:00'");
		}
	}

	@Override
	public final Object fromText(String text) {
		return parseInteger(text);
	}
	
	@Override
	public final String toText(Object value) {
		return format((Integer)value);
	}

}

/*
 * An editor for Integer values that parses with Integer.valueOf and shows values with toString.
 * Subclasses such as TimeEditor swap both by overriding parseInteger and format.
 */
package app.ui.editors;

import app.widget.WidgetException;

public class IntegerEditor extends TextFieldEditor {
	
	public IntegerEditor() {
		this(false);
	}
	
	public IntegerEditor(boolean allowBlank) {
		super(allowBlank);
		textControl.setPrefWidth(100);
	}
	
	public String format(Integer value) {
		return value.toString();
	}
	
	public Integer parseInteger(String text) {
		try {
			// Text with spaces or a decimal point, or a number outside int range such as
			// 2147483648, fails here and becomes the WidgetException.
			return Integer.valueOf(text);
		} catch (Exception e) {
			throw new WidgetException(this, "Please enter a valid integer");
		}
	}

	@Override
	public Object fromText(String text) {
		return parseInteger(text);
	}
	
	@Override
	public String toText(Object value) {
		return format((Integer)value);
	}

}

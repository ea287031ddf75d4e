/*
 * An editor whose value is the typed string passed through normalize, which subclasses such as
 * ColourEditor override to validate. The default value is the empty string.
 */
package app.ui.editors;

public class TextEditor extends TextFieldEditor {

	public TextEditor() {
		this(false);
	}
	
	public TextEditor(boolean allowBlank) {
		super(allowBlank);
	}
	
	public String normalize(String text) {
		return text;
	}

	@Override
	protected final Object defaultValue() {
		return "";
	}
	
	@Override
	public Object fromText(String text) {
		return normalize(text);
	}
	
	@Override
	public final String toText(Object value) {
		// The value is used directly as the text, with no formatting.
		return (String)value;
	}
}

/*
 * The base for editors backed by one TextField: it creates the field, hands it and the blank flag
 * to TextWidget, and getTextField casts the shared control back to TextField.
 */
package app.ui.editors;

import app.widget.TextWidget;

import javafx.scene.control.TextField;

public abstract class TextFieldEditor extends TextWidget {

	public TextFieldEditor(boolean allowBlank) {
		super(new TextField(), allowBlank);
	}
	
	public final TextField getTextField() {
		return (TextField)textControl;
	}
	
}

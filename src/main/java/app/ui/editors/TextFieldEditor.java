package app.ui.editors;

import app.widget.TextWidget;

import javafx.scene.control.TextField;

/**
 * Base class for editors backed by a JavaFX TextField. getTextField casts the control handed to
 * the superclass.
 */
public abstract class TextFieldEditor extends TextWidget {

	public TextFieldEditor(boolean storeOriginal) {
		super(new TextField(), storeOriginal);
	}
	
	public final TextField getTextField() {
		return (TextField)textControl;
	}
	
}

/*
 * Wraps a date editor with down and up buttons that keep stepping the value while pressed. A press
 * sets the direction, makes one step at once and starts a RepeatTimer. The timer counts down
 * frames in countdown and steps each time it drops below zero, with gaps that shrink as cycles
 * grows. Releasing the button stops the timer. Widget calls go straight to the editor, except that
 * setEnabled also toggles the buttons and getNode returns this box; subclasses supply stepUp and
 * stepDown.
 */
package app.ui.editors;

import app.ui.dialog2.StatusReporter;
import app.ui.image.Icons;
import app.widget.Widget;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public abstract class RepeatSpinner extends HBox implements Widget {
	
    /**
     * Declared as TextFieldEditor, though the constructor only accepts a DateEditor.
     */
    public final TextFieldEditor editor;
    
    private Button downButton = new Button("", Icons.icon("search_previous.png"));
    private Button upButton = new Button("", Icons.icon("search_next.png"));
    
    /**
     * These three fields are package-private because RepeatTimer reads and updates them on every
     * frame.
     */
    long countdown;
    boolean upwards;
    long cycles;
    private final RepeatTimer repeatTimer = new RepeatTimer(this);

    public RepeatSpinner(DateEditor editor) {
        this.editor = editor;
        
        // The buttons follow the text field's height so all three line up in the row.
        editor.getTextField().heightProperty().addListener((observable, oldValue, newValue) -> {
            upButton.setPrefHeight(newValue.doubleValue());
            downButton.setPrefHeight(newValue.doubleValue());
        });

        // Keeping the buttons out of Tab order leaves keyboard focus moving between text fields
        // only.
        upButton.setFocusTraversable(false);
        downButton.setFocusTraversable(false);
        
        upButton.setOnMousePressed(event -> {
            upwards = true;
            startRepeat();
        });
        downButton.setOnMousePressed(event -> {
            upwards = false;
            startRepeat();
        });
        // Only a release on the button itself stops repeating.
        upButton.setOnMouseReleased(event -> repeatTimer.stop());
        downButton.setOnMouseReleased(event -> repeatTimer.stop());

        getChildren().addAll(editor.getNode(), new Label(" "), downButton, upButton);
    }

    @Override
    public final void setValue(Object value) {
    	editor.setValue(value);
    }
    
    @Override
    public final void applyValue(Object value) {
    	editor.applyValue(value);
    }

    @Override
    public final Object getValue() {
    	return editor.getValue();
    }

    private void startRepeat() {
        // Setting countdown to 0 makes handle decrement it to -1 and step once at once; cycles and
        // countdown are reset afterwards, so that first step's changes don't count. The timer then
        // steps after 13 frames, then 13, 12, 11 and so on.
        countdown = 0;
        repeatTimer.handle(0);
        cycles = 0;
        countdown = 12;
        repeatTimer.start();
    }
    
    @Override
    public void requestFocus() {
    	// Focus goes to the inner text field, not to this box.
    	editor.getTextField().requestFocus();
    }
    
    protected abstract void stepUp();
    protected abstract void stepDown();

	@Override
	public final void addChangeListener(Runnable hook) {
		editor.addChangeListener(hook);
	}

	@Override
	public final void addValidationListener(Runnable listener) {
		editor.addValidationListener(listener);
	}

	@Override
	public final void highlightFailure() {
		editor.highlightFailure();
	}

	@Override
	public final boolean isInvalid() {
		return editor.isInvalid();
	}
	
	@Override
	public final void setHighlighter(StatusReporter reporter) {
		editor.setHighlighter(reporter);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		editor.setEnabled(enabled);
        // The buttons are disabled along with the editor so a disabled spinner cannot be stepped.
        upButton.setDisable(!enabled);
        downButton.setDisable(!enabled);
	}

	@Override
	public final boolean isEnabled() {
		return editor.isEnabled();
	}

	@Override
	public final Node getNode() {
		return this;
	}
}

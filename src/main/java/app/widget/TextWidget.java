/*
 * Binds a text input control to a typed value, with subclasses supplying conversion through toText
 * and fromText and an optional defaultValue. Each edit runs the validation listeners. Losing focus
 * commits the text by parsing it and applying the result, which runs change listeners when the
 * value differs from lastValue. A WidgetException during commit marks the failing control with a
 * warning style and reports its message to the highlighter. getValue enforces the non-blank rule,
 * while commit parses without it, so blank text becomes the default value.
 */
package app.widget;

import java.util.Objects;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.control.TextInputControl;

public abstract class TextWidget extends AbstractWidget {

    /**
     * When false, getValue throws RequiredValueException for text that is blank after trimming.
     */
    private final boolean allowBlank;
    /**
     * Value last displayed or set; displayValue compares against it before running change
     * listeners.
     */
    private Object lastValue;

    protected TextInputControl textControl;
    /**
     * True once a non-null value has been applied, after which setValueIfNotEdited leaves the text
     * alone.
     */
    private boolean valueSet;

    public TextWidget(
            TextInputControl textControl,
            boolean allowBlank) {
        this.allowBlank = allowBlank;
        this.textControl = textControl;
        textControl.textProperty().addListener((observable, oldValue, newValue) -> {
            // Validation runs on each edit only while the node is not disabled and no setValue is
            // in progress.
            if (!getNode().isDisable() && notifying) {
                validationListeners.forEach((Consumer<Runnable>) Runnable::run);
            }
        });
        textControl.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Commits only on the change from focused to unfocused.
            if (oldValue && !newValue) {
                commit();
            }
        });
    }

    @Override
    public final void setValue(Object object) {
        super.setValue(object);
        lastValue = object;
    }

    public void applyValue(Object object) {
        valueSet = object != null;
        displayValue(object);
    }

    public final void setValueIfNotEdited(Object object) {
        // Skipped once a non-null value has been applied
        if (valueSet) return;
        displayValue(object);
    }

    private void displayValue(Object value) {

        // Null is rejected when defaultValue's text is empty; otherwise it shows as blank text.
        // For example, a default of "" throws, while a default of null displays "".
        if (value == null) {
            if (defaultValue() != null && defaultValue().toString().isEmpty()) {
                throw new IllegalArgumentException("You're setting a string widget's value to null instead of empty string !");
            }
            else {
                textControl.setText("");
            }
        }
        else {
            textControl.setText(toText(value));
        }

        // With lastValue 3 and a new value of 3, no change listener runs; listeners are also
        // silent during setValue.
        if (notifying && !Objects.equals(lastValue, value)) {
            changeListeners.forEach((Consumer<Runnable>) Runnable::run);
        }

        lastValue = value;
    }

    // Sets the displayed text directly, without updating the last value.
    public final void setText(String text) {
        textControl.setText(text);
    }

    protected abstract String toText(Object value);

    protected abstract Object fromText(String text);

    public final Object getValue() {
        return parseValue(true);
    }

    private Object parseValue(boolean forceRequired) {

        // Trimming makes whitespace-only text count as blank.
        String text = textControl.getText().trim();
        Object returnValue;

        if (text.isEmpty()) {

            // getValue passes true and commit passes false, so a commit of a blank field applies
            // defaultValue instead of throwing.
            if (!allowBlank && forceRequired) {
                throw new RequiredValueException(this, "Please enter a non-blank value");
            }
            else {
                returnValue = defaultValue();
            }
        }
        else {
            returnValue = fromText(text);
        }

        return returnValue;
    }

    public final void commit() {
        try {
            applyValue(parseValue(false));
            // The warning style is cleared only after parsing and applying succeed.
            clearWarning();
        } catch (WidgetException e) {
            // The style goes on the widget recorded in the exception.
            e.widget.highlightFailure();
            if (highlighter != null) {
                highlighter.warning(e.getMessage());
            }
        }
    }

    @Override
    public final void highlightFailure() {
        textControl.getStyleClass().add("validation-warning");
    }

    public final void clearWarning() {
        textControl.getStyleClass().removeAll("validation-warning");
    }

    @Override
    public final void setEnabled(boolean enable) {
        // Disabling makes the control read-only and half-transparent rather than disabled, so
        // isEnabled checks editability.
        textControl.setEditable(enable);
        textControl.setOpacity(enable ? 1.0 : 0.5);
    }

    @Override
    public final boolean isEnabled() {
        return textControl.isEditable();
    }

    public void requestFocus() {
        textControl.requestFocus();
    }

    @Override
    public Node getNode() {
        return textControl;
    }

    /**
     * Subclasses returning a value whose text is empty make a null display value throw.
     */
    protected Object defaultValue() {
        return null;
    }
}

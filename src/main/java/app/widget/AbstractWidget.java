/*
 * Keeps the value last given through setValue, runs registered change and validation listeners,
 * and reports whether the widget's current reading differs from that stored value. setValue stores
 * the value and then calls the subclass's applyValue with notifying turned off. Because of that,
 * node listeners that call notifyListeners run nothing during a programmatic update. isInvalid
 * compares getValue against the stored value and treats a blank required entry as unchanged when
 * the stored value is null or empty text.
 */
package app.widget;

import app.ui.dialog2.MessageDialog;
import app.ui.dialog2.StatusReporter;
import log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public abstract class AbstractWidget implements Widget {

    /**
     * Value last passed to setValue; isInvalid compares the current reading against it.
     */
    protected Object value;
    protected StatusReporter highlighter;
    protected List changeListeners = new ArrayList();
    protected List validationListeners = new ArrayList();
    // Set to false to avoid notifying change/validation listeners (eg. when using setValue())
    protected boolean notifying = true;

    public String name = "unnamed";
    public boolean checkEnabled = true;

    @Override
    public void setValue(Object o) {
        value = o;
        notifying = false;
        applyValue(o);
        notifying = true;
    }

    @Override
    public void addChangeListener(Runnable changeListener) {
        changeListeners.add(changeListener);
    }

    @Override
    public final void addValidationListener(Runnable listener) {
        validationListeners.add(listener);
    }

    public void notifyListeners() {
        if (notifying) {
            // Change listeners run before validation listeners, each in the order they were added.
            changeListeners.forEach((Consumer<Runnable>) Runnable::run);
            validationListeners.forEach((Consumer<Runnable>) Runnable::run);
        }
    }

    @Override
    public boolean isInvalid() {
        Object currentValue;

        // When checkEnabled is on, a disabled widget is never reported.
        if (checkEnabled && !isEnabled()) {
            return false;
        }
        try {
            currentValue = getValue();
            // Returns true when the reading differs from the stored value, e.g. stored "5" while
            // the field now reads "6".
            if (isSameAsValue(currentValue)) {
                return false;
            }
            else {
                return true;
            }
        } catch (RequiredValueException e) {
            // A blank required field counts as unchanged only when the stored value is null or its
            // text is empty.
            if (value == null || value.toString().isEmpty()) {
                return false;
            }
            else {
                return true;
            }
        } catch (Exception e) {
            String message = "Ignored an exception while validating " + this + " - this will cause a spurious changed() message";
            Log.blankLine();
            Log.logException(message, e);
            return true;
        }
    }

    /**
     * Subclasses may override this comparison; the default uses Objects.equals, so null matches
     * null.
     */
    protected boolean isSameAsValue(Object currentValue) {
        return Objects.equals(currentValue, value);
    }

    @Override
    public final void setHighlighter(StatusReporter reporter) {
        highlighter = reporter;
    }

    @Override
    public final MessageDialog getModel() {
        // highlighter starts null, so setHighlighter must be called before this.
        return highlighter.getDialog();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }
}

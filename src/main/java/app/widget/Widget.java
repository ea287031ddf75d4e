package app.widget;

import app.ui.dialog2.MessageDialog;
import app.ui.dialog2.StatusReporter;
import ui.Disposable;
import ui.ModelHolder;

import javafx.scene.Node;

// An editable form field backed by a JavaFX node.
public interface Widget extends Disposable, ModelHolder {


    void setValue(Object o);

    // Allows the widget to store some info about the displayed value (mainly for Text Widgets, which will know if user has edited the value)
    void applyValue(Object o);

    Object getValue();

    void addChangeListener(Runnable changeListener);

    void addValidationListener(Runnable validityChangeListener);

    void setHighlighter(StatusReporter highlighter);

    /**
     * Throws unless an implementation overrides it.
     */
    @Override
    default MessageDialog getModel() {
        throw new UnsupportedOperationException();
    }

    Node getNode();

    void setEnabled(boolean enable);

    boolean isEnabled();

    boolean isInvalid();

    /**
     * Implementations that can be named by a WidgetException need to override this, since
     * TextWidget.commit calls it on that widget.
     */
    default void highlightFailure() {
        throw new RuntimeException("setFailedValidationHighlight() not implemented for " + this);
    }
}

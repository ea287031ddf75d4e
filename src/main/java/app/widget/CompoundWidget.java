/*
 * Lays child widgets out in a horizontal box with 4-pixel spacing and presents them as one widget.
 * Value reads and writes go to the first child added. Listeners, highlighter and enabling go to
 * every child present at the time of the call, so a child added later misses earlier
 * registrations. The compound reports invalid if any child does and enabled if any child is
 * enabled.
 */
package app.widget;

import app.ui.dialog2.StatusReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

// Groups several widgets in a row; value access is delegated to the first child.
public class CompoundWidget extends HBox implements Widget {

    /**
     * Children in insertion order; the first one carries the compound's value.
     */
    private List widgets = new ArrayList();

    public CompoundWidget() {
        setSpacing(4);
    }

    protected final void addWidget(AbstractWidget widget) {
        // Registers the child for delegation and puts its node into this HBox so it appears on
        // screen.
        widgets.add(widget);
        getChildren().add(widget.getNode());
    }

    @Override
    public void setValue(Object value) {
        // With no children, setValue and applyValue do nothing, whereas getValue throws.
        if (!widgets.isEmpty()) {
            ((Widget) widgets.getFirst()).setValue(value);
        }
    }

    @Override
    public void applyValue(Object value) {
        if (!widgets.isEmpty()) {
            ((Widget) widgets.getFirst()).applyValue(value);
        }
    }

    @Override
    public Object getValue() {

        if (!widgets.isEmpty()) {
            return ((Widget) widgets.getFirst()).getValue();
        }
        else {
            throw new RuntimeException("Can't call get() on a CompoundWidget with no children !");
        }
    }

    @Override
    public final void addChangeListener(Runnable runnable) {
        widgets.forEach((Consumer<Widget>) widget -> {
            widget.addChangeListener(runnable);
        });
    }

    @Override
    public final void addValidationListener(Runnable runnable) {
        widgets.forEach((Consumer<Widget>) widget -> {
            widget.addValidationListener(runnable);
        });
    }


    @Override
    public final boolean isInvalid() {
        // Stops at the first child that reports a difference; with no children the result is
        // false.
        for (Object o : widgets) {
            Widget widget;
            if ((widget = (Widget) o).isInvalid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setHighlighter(StatusReporter reporter) {
        widgets.forEach((Consumer<Widget>) widget -> {
            widget.setHighlighter(reporter);
        });
    }

    @Override
    public final Node getNode() {
        // The compound is itself the HBox node.
        return this;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        widgets.forEach((Consumer<Widget>) widget -> {
            widget.setEnabled(enabled);
        });
    }

    @Override
    public final boolean isEnabled() {
        // True as soon as one child is enabled; with no children, false.
        for (Object o : widgets) {
            if (((Widget) o).isEnabled()) {
                return true;
            }
        }
        return false;
    }
}

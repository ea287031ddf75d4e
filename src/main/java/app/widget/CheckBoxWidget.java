/*
 * Wraps a JavaFX CheckBox as a widget whose value is its selected state as a Boolean, with
 * enabling mapped to the box's disable flag.
 */
package app.widget;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;

public final class CheckBoxWidget extends AbstractWidget {

    private final CheckBox checkBox = new CheckBox();

    {
        // Every selection change calls notifyListeners, which does nothing while setValue is
        // applying a value.
        checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> notifyListeners());
    }

    public CheckBoxWidget() {
    }

    public final Boolean getSelected() {
        return checkBox.isSelected();
    }

    @Override
    public final void setEnabled(boolean enabled) {
        checkBox.setDisable(!enabled);
    }

    @Override
    public final boolean isEnabled() {
        return !checkBox.isDisable();
    }

    @Override
    public final Node getNode() {
        return checkBox;
    }

    @Override
    public final Object getValue() {
        return getSelected();
    }

    @Override
    public final void applyValue(Object value) {
        Boolean b = (Boolean) value;
        // A null value fails here when it is unboxed to pass to setSelected.
        checkBox.setSelected(b);
    }
}

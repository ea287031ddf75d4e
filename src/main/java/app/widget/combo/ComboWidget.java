/*
 * Wraps a JavaFX ComboBox whose selected item is the widget's value. Changes to the box's value
 * property run notifyListeners, which stays silent while setOptions or setValue is working.
 * Selections made through selectValue also scroll the popup list so the chosen item is in view.
 * highlightFailure adds a warning style, which is removed whenever the box loses focus.
 */
package app.widget.combo;

import app.widget.AbstractWidget;

import java.util.Collection;

import javafx.beans.InvalidationListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.skin.ComboBoxListViewSkin;

public class ComboWidget<T> extends AbstractWidget {

    protected final ComboBox comboBox = new ComboBox();

    public ComboWidget() {
        super();

        // Picks up value changes made by keyboard completion, by the search buttons and by user
        // selection alike.
        comboBox.valueProperty().addListener((InvalidationListener) observable -> {
            notifyListeners();
        });
        comboBox.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue && !newValue) { // Focused lost
                clearWarning();
            }
        });
    }

    public final void selectFirst(int ignored) {
        // Goes through setValue, so the first item becomes the stored value and listeners stay
        // silent; an empty list throws.
        super.setValue(comboBox.getItems().get(0));
    }

    public final void selectIndex(int index) {
        selectValue(comboBox.getItems().get(index));
    }

    @Override
    public final void applyValue(Object o) {
        selectValue(o);
    }

    public final ObservableList getItems() {
        return comboBox.getItems();
    }

    public final void setOptions(Collection options) {
        notifying = false;
        // Listeners are silenced while the items are replaced and the selection cleared, so the
        // call runs none of them.
        comboBox.getItems().setAll(options);
        selectValue(null);
        notifying = true;
    }

    @Override
    public T getValue() {
        // Unchecked cast; the box holds raw items.
        return (T) comboBox.getValue();
    }

    @Override
    public Node getNode() {
        return comboBox;
    }

    public final void addItem(Object o) {
        comboBox.getItems().add(o);
    }

    public final void setItems(ObservableList items) {
        comboBox.setItems(items);
    }

    @Override
    public void setEnabled(boolean enabled) {
        comboBox.setDisable(!enabled);
    }

    @Override
    public final boolean isEnabled() {
        return !comboBox.isDisable();
    }

    @Override
    public final void highlightFailure() {
        comboBox.getStyleClass().add("validation-warning");
    }

    public final void clearWarning() {
        comboBox.getStyleClass().removeAll("validation-warning");
    }

    protected final void selectValue(Object value) {

        comboBox.setValue(value);
        // Scroll the popup list so that the selected item is visible

        int index = comboBox.getItems().indexOf(value);

        ComboBoxListViewSkin skin;
        // With no skin yet, no scrolling happens. Scrolling to the row above the selection keeps
        // the preceding item visible: index 5 scrolls to 4, and an item not in the list gives
        // indexOf -1, which scrolls to 0.
        if ((skin = (ComboBoxListViewSkin) comboBox.getSkin()) != null) {
            ListView popupContent = (ListView) skin.getPopupContent();
            popupContent.scrollTo(index > 0 ? index - 1 : 0);
        }
    }

    public final void expandRows(int ignored) {
        // Lets the popup show up to 99 rows before scrolling.
        comboBox.setVisibleRowCount(99);
    }
}

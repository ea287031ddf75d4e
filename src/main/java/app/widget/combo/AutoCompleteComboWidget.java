package app.widget.combo;

import javafx.scene.input.KeyEvent;

// Case-insensitive; matches the first corresponding entry (not the exact typed key)
public class AutoCompleteComboWidget extends ComboWidget {

    public AutoCompleteComboWidget() {
        super();
        comboBox.setOnKeyPressed(event -> onKeyTyped(event));
    }

    public void onKeyTyped(KeyEvent event) {

        // Auto-complete supports both letters and numbers
        if (!event.getCode().isLetterKey() && !event.getCode().isDigitKey()) {
            return;
        }
        // Prevent further handling of the key
        event.consume();

        Object partialMatch = null;
        Object selected = comboBox.getValue();
        boolean hasPartialMatch = false;
        // Only the first key is matched; matching ignores case.
        String key = event.getText();

        // Try match with selected value, if one exists
        if (selected != null && matches(key, selected)) {
            // When the selection already starts with the key, repeated presses cycle through
            // matches.
            hasPartialMatch = true;
        }

        if (!hasPartialMatch) {
            // Try matching the first corresponding value in the list

            for (Object o : comboBox.getItems()) {
                if (matches(key, o)) {
                    selectValue(o);
                    return;
                }
            }

            // No match found
            comboBox.setValue(null);
            // No item matches: the selection is cleared, which notifies listeners.
            return;
        }
        else {
            // More tricky - cycle through items and stop at first one AFTER the currently selected value
            // (and matches the pressed key !)
            // The exception is when reaching the end of the list - start back at the beginning
            boolean foundSelected = false;
            Object firstMatch = null;

            for (Object itemValue : comboBox.getItems()) {
                // Identity comparison; an equal but distinct item is treated as a candidate, not
                // as the selection.
                if (itemValue == selected) {
                    foundSelected = true;
                }
                else if (matches(key, itemValue)) {
                    if (firstMatch == null) {
                        firstMatch = itemValue;
                    }
                    // For Apple, Avocado, Banana, Apricot with Avocado selected, "a" picks
                    // Apricot; with Apricot selected it wraps to Apple.
                    if (foundSelected) {
                        selectValue(itemValue);
                        return;
                    }
                }
            }
            // Wrap around to the first match (if any)
            if (firstMatch != null) {
                // The selected item is never a candidate, so when it is the only match the
                // selection stays as it is.
                selectValue(firstMatch);
            }
        }
    }

    // Case-insensitive test (startWith) against the combo item's string representation
    private static boolean matches(String prefix, Object item) {
        // Uses toString(), so items must print the text the user sees.
        return item.toString().toLowerCase().startsWith(prefix.toLowerCase());
    }
}

/*
 * Horizontal row with spacing of 8 that a search box refreshes through update after each change.
 */
package stocks2.core.currency;

import javafx.scene.layout.HBox;

public abstract class SearchBoxRow extends HBox {

    protected SecuritySearchBox searchBox;

    public SearchBoxRow() {
        this.setSpacing(8);
    }

    public abstract void update();

}

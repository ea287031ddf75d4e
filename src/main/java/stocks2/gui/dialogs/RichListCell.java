/*
 * A combo cell that shows a RichListItem's text and greys out entries whose known units are zero.
 */
package stocks2.gui.dialogs;

import javafx.scene.control.ListCell;
import javafx.scene.paint.Color;

public final class RichListCell extends ListCell {

    @Override
    protected final void updateItem(final Object item, final boolean empty){
        final RichListItem listItem = (RichListItem) item;
        // Base cell state is updated first; empty cells are cleared below.
        super.updateItem(listItem, empty);
        if(listItem != null){
            setText(listItem.toString());
            // Null units make hasNoUnits false, so entries with unknown units stay black.
            setTextFill(listItem.hasNoUnits() ? Color.LIGHTGRAY : Color.BLACK);
        } else {
            // Text and colour are reset because cells are reused for other items.
            setText(null);
            setTextFill(Color.BLACK);
        }
    }
}

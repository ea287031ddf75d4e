/*
 * Default hooks for chart controls. createToolbar makes a left-centred HBox with 8 pixel spacing
 * and passes it to buildControls to fill. That default adds nothing, so the toolbar starts empty.
 */
package app.chart;

import ui.Disposable;

import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import app.ui.SeparatedContextMenu;

public interface ChartControls extends Disposable {
    default void buildControls(Pane pane) {}

    default HBox createToolbar(){
        HBox hBox = new HBox();
        hBox.setSpacing(8);
        hBox.setAlignment(Pos.CENTER_LEFT);
        buildControls(hBox);
        return hBox;
    }

    /** hook for clicks on a series, with the context menu */
    default void onSeriesClick(MouseEvent mouseEvent, SeparatedContextMenu menu) {}

    /**
     * An empty string by default.
     */
    default String getLabel(){ return "";}
}

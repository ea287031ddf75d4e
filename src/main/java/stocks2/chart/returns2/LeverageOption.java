/*
 * Chooses which per-position vector a chart plots, using one checkbox: when it is ticked, extract
 * returns the position's effective exposure, and otherwise its valuation. getLabel describes
 * whichever choice is active. Each click on the box calls the inherited rebuild().
 */
package stocks2.chart.returns2;

import javafx.geometry.NodeOrientation;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Pane;

import app.vector.TaggedVector;
import app.ui.extract.Extractor;
import stocks2.core.columns.Position;

public final class LeverageOption extends Extractor {

    private CheckBox leverageBox = new CheckBox("Scale the data to show the effects of leverage ?");
    
    @Override
    public final void buildControls(Pane controlPanel){
        // Each toggle calls rebuild(), so the label and the extracted vectors switch together with
        // the box state.
        leverageBox.setOnAction(e -> rebuild());
        leverageBox.setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);
        controlPanel.getChildren().addAll(leverageBox);
    }

    @Override
    public final String getLabel() {
        return leverageBox.isSelected() ? "Multiplying all valuations by the relevant leverage factor" : "Showing actual valuations";
    }

    @Override
    public final TaggedVector extract(Position position){
        // A ticked box gives getEffectiveExposure(); an unticked box gives the plain
        // getValuation().
        return leverageBox.isSelected() ? position.getEffectiveExposure() : position.getValuation();
    }
}

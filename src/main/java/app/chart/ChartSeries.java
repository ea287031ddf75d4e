/*
 * A named chart series linked to a Position, with a clickable name label. A primary-button click
 * on the label flips enabled and calls onToggle, and subclasses supply render and the toggle
 * reaction. backgroundFor copies the colour of the first fill on the first data point's node,
 * without rounded corners or insets.
 */
package app.chart;

import ui.Disposable;

import javafx.geometry.Insets;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import stocks2.core.columns.Position;

public abstract class ChartSeries implements Disposable {
    protected static final Background defaultBackground = new Background(new BackgroundFill(Color.DARKSLATEBLUE, CornerRadii.EMPTY, new Insets(0)));
    protected Background background;
    public Position data;
    public final String name;
    protected boolean enabled =true; // toggled by clicking the label
    public final Label label;

    public ChartSeries(String name){
        this.name=name;
        // The label is built in the constructor from name, so name must be assigned first.
        label = createLabel();
    }

    public abstract void render();


    /** builds the label for the series name */
    protected final Label createLabel(){
        Label label=new Label();
        label.setMinWidth(Control.USE_PREF_SIZE);
        label.setText(name);
        label.setTextFill(Color.WHITE);
        label.setBackground(null);
        label.setPadding(new Insets(0,5,0,5));
        label.setManaged(false);// positioned manually in layoutLabels
        label.setOnMouseClicked(e->{
            if(e.getButton()==MouseButton.PRIMARY){
                // toBack moves the label behind its siblings in the same parent before the state
                // flips.
                label.toBack();
                enabled =!enabled; // toggled here
                label.setMinWidth(Control.USE_PREF_SIZE);
                onToggle();
            }
        });

        return label;
    }

    public  void onHighlight(){}

    /** fill of the first data point's node, or null if there is none */
    protected static Background backgroundFor(XYChart.Series data){
        if(data.getData().isEmpty())
            return null;

        // Only the first data point is used, and its node is cast to Region.
        XYChart.Data item= (XYChart.Data) data.getData().getFirst();
        if(item.getNode()!=null ){
            Region r =(Region) item.getNode();
            if(r.getBackground()==null)
                return null;
            // Only the first fill is copied, and its corners and insets are replaced with none.
            BackgroundFill firstFill = r.getBackground().getFills().getFirst();
            BackgroundFill fill = new BackgroundFill(firstFill.getFill(), CornerRadii.EMPTY, new Insets(0));
            return new Background(fill);
        }
        return null;
    }

    public final boolean isEnabled(){ return enabled;}
    /** called when the series is enabled or disabled via its label */
    protected abstract void onToggle();
}

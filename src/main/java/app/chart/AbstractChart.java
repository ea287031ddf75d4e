/*
 * Keeps an ordered list of chart series and lays out their name labels, plus three title labels,
 * in a pane stacked over the plot. Adding a series puts its label into seriesPane and the series
 * into the list, and removing one undoes both and disposes the series. replaceSeries compares the
 * current series with a new set of Position values, removes the series that are gone, and creates,
 * adds and renders the new ones. layoutLabels reads plotNode's position, so plotNode must be set
 * before it is called.
 */
package app.chart;

import app.ui.ComponentBase;
import app.table.ClipboardWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import stocks2.core.columns.Position;

public abstract class AbstractChart<S extends ChartSeries> extends ComponentBase {
    public boolean visible=true;
    /**
     * Insertion order matters: layoutLabels places the series labels left to right in this order.
     */
    private final List<S>series=new ArrayList<>();

    public final StackPane plotPane =new StackPane(); // contains seriesPane
    public final StackPane seriesPane =new StackPane(); // holds the titles and the series labels
    public Node plotNode;

    private Label verticalTitle =new Label();
    private Label horizontalTitle;
    private Label subtitle;

    public AbstractChart() {
        verticalTitle.getStyleClass().add("chart-title");
        horizontalTitle=new Label();
        horizontalTitle.getStyleClass().add("chart-title");
        subtitle=new Label();
        subtitle.getStyleClass().add("chart-title");

        seriesPane.setPickOnBounds(false);// Allow clicks through transparent regions
        seriesPane.setAlignment(Pos.TOP_LEFT);
        seriesPane.getChildren().addAll(verticalTitle,horizontalTitle,subtitle);
        plotPane.setAlignment(Pos.TOP_LEFT);
        plotPane.getChildren().add(seriesPane);
    }

    /**
     * The result is a read-only view, so callers see later adds and removes but cannot change the
     * list through it.
     */
    public final List<S> getSeries(){
        return Collections.unmodifiableList(series);
    }

    //region init and changes

    public void addSeries(Collection<? extends ChartSeries> series){
        // Each label is appended after the three titles in seriesPane, so it is drawn above them.
        for (ChartSeries s:series) {
            seriesPane.getChildren().add(s.label);
            this.series.add((S) s);
        }
    }
    public final void addSeries(ChartSeries series){
        addSeries(Collections.singleton(series));
    }

    /**
     * For a series that is not in the chart, both remove calls change nothing, but the series is
     * still disposed.
     */
    public void removeSeries(Collection<?>series){
        for (ChartSeries s:(Collection<ChartSeries>) series) {
            seriesPane.getChildren().remove(s.label);
            s.onDispose();
            this.series.remove(s);
        }
    }
    public final void removeSeries(ChartSeries series){
        removeSeries(Collections.singleton(series));
    }

    /**
     * Each series is disposed, but it stays in the list and its label stays in the pane.
     */
    @Override public void onDispose(){
        getSeries().forEach(ChartSeries::onDispose);
    }


    /**
     * Example: the current series hold A and B, and newDatas holds B and C. A is removed, B is
     * kept and taken out of apply, and a series is created for C. Matching uses the equals method
     * of Position, and apply.remove drops only the first match. So if B appears twice, one extra
     * series is created for B.
     */
    public void replaceSeries(Collection<Position> newDatas, Function<Position, ? extends ChartSeries> creator){
        List<Position> apply = new ArrayList<>(newDatas);
        List<ChartSeries> add=new ArrayList<>();
        List<ChartSeries> remove=new ArrayList<>();
        for (ChartSeries series:getSeries()) {
            Position data = series.data;
            // remove series not in apply, remove data from apply for existing series
            if(!apply.contains(data)) remove.add(series);
            else{
                apply.remove(data);
            }
        }
        removeSeries(remove);

        for (Position data:apply)
            add.add(creator.apply(data));
        addSeries(add); // add all new series first, then render them
        // Rendering starts only after every new series is in the list and pane, as the inline
        // comment requires.
        for (ChartSeries series:add)
            series.render();
    }
    //endregion

    //region title text

    public final void setVerticalTitle(String title) {
        // The prefix makes the text non-empty once this is called, even for an empty title, so
        // layoutLabels then always shows it.
        verticalTitle.setText("Vertical (y) axis : " + title);
    }

    public final void setHorizontalTitle(String title) {
        // An empty title stays empty, so layoutLabels skips it and moves the subtitle up.
        horizontalTitle.setText(title.isEmpty()?title:"Horizontal (x) axis : " + title);
    }

    public final void setSubtitle(String title) {
        subtitle.setText(title);
    }

    //endregion

    public void onLayoutChanged(){}

    /** Manually layout the labels and series list within the plot area (simple flow layout) */
    public final void layoutLabels(double bottom) {
        double x = plotNode.getLayoutX();
        double y = plotNode.getLayoutY();

        // Example: with plotNode at (40, 30), the titles start at x 59 and y 44, and each shown
        // title adds its preferred height to y.
        x += 19;
        y = y + 19 - 5;  // nudge up by 5px

        if(!verticalTitle.getText().isEmpty()) {
            verticalTitle.setTranslateX(x);
            verticalTitle.setTranslateY(y);
            y += verticalTitle.prefHeight(-1) ;
        }

        if(!horizontalTitle.getText().isEmpty()) {
            horizontalTitle.setTranslateX(x);
            horizontalTitle.setTranslateY(y);
            y += horizontalTitle.prefHeight(-1);
        }

        // The subtitle is positioned even when its text is empty.
        subtitle.setTranslateX(x);
        subtitle.setTranslateY(y);


        x = plotNode.getLayoutX();
        x += 19;
        // The series labels form one row 19 pixels above the given bottom. Each one advances x by
        // its preferred width plus a 2 pixel gap, with no wrapping.
        y = bottom - 19;
        for (ChartSeries s : getSeries()) {
            Label label = s.label;
            double w = label.prefWidth(-1);
            // The labels are unmanaged, so the pane does not size them, and they are resized here
            // to their preferred size.
            label.resize(w, label.prefHeight(-1));
            label.relocate(x, y);
            x += w + 2;
        }

        getSeries().forEach(ChartSeries::onHighlight);
    }

    public void handleEvent(ClipboardWriter action){}
}

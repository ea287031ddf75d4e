/*
 * Lets the user switch a chart between absolute currency gain and percentage rebasing. It owns one
 * mode of each kind, plus their toolbars. It forwards extract, visit, getLabel and clicks to
 * whichever mode the choices combo selects. On each switch, updateMode copies the custom date and
 * interval from the mode being left into the mode being shown. It also swaps the toolbars in the
 * option pane and resets the axis title and format. buildControls must run before any switch,
 * because updateMode uses the pane it stores.
 */
package stocks2.chart.returns2;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import app.chart2.AbstractXyChart;
import app.ui.SeparatedContextMenu;
import app.ui.extract.Extractor;
import app.vector.TaggedVector;
import app.widget.combo.ComboWidget;
import stocks2.chart.returns.TotalReturnAbsoluteChart;
import stocks2.core.columns.Position;
import stocks2.common.Interval;

import javafx.collections.FXCollections;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public final class ReturnModeChart extends Extractor {

  /**
   * Holds ReturnMode values, and its current value decides which rebase mode is active.
   */
  private ComboWidget choices = new ComboWidget();
  private final AbsoluteGainRebaseMode absoluteMode = new AbsoluteGainRebaseMode();
  private final PercentChangeRebaseMode relativeMode = new PercentChangeRebaseMode();

  private Pane chartPane;
  /**
   * Each toolbar is created once and only moved in and out of the pane afterwards.
   */
  private final HBox absoluteBox = absoluteMode.createToolbar();
  private final HBox relativeBox = relativeMode.createToolbar();

  public ReturnModeChart(ReturnMode defaultMode, Interval defaultInterval) {
    // Both modes start on the same interval, so the first switch keeps the same rebase point.
    // select throws if the interval is missing from either list.
    absoluteMode.select(defaultInterval);
    relativeMode.select(defaultInterval);

    choices.setItems(FXCollections.observableArrayList(ReturnMode.all()));
    choices.setValue(defaultMode);
    choices.addChangeListener(this::refresh);
  }

  @Override
  public boolean accepts() {
    return true;
  }

  private RebaseMode activeMode() {
    if(currentMode() == ReturnMode.Absolute) {
      return absoluteMode;
    } else {
      return relativeMode;
    }
  }

  @Override
  public void setChart(AbstractXyChart chart) {
    super.setChart(chart);

    // The sub-modes get the same chart, so their rebuild and click handling act on it.
    absoluteMode.setChart(chart);
    relativeMode.setChart(chart);
  }

  @Override
  public String getLabel() {
    if(currentMode() == ReturnMode.Absolute) {
      return absoluteMode.getLabel();
    } else {
      return relativeMode.getLabel();
    }
  }

  @Override
  public void buildControls(Pane optionPane) {
    chartPane = optionPane;
    chartPane.getChildren().add(choices.getNode());
    // Shows the toolbar for the starting mode and sets the axis to match it.
    updateMode();
  }

  private void refresh() {
    updateMode();
    getChart().setAutoRefresh(true);
    getChart().rebuild();
  }

  private void updateMode() {
    if(currentMode() == ReturnMode.Absolute) {
      // The mode being shown takes the other mode's spinner value and interval, so the user's
      // rebase point survives the switch.
      absoluteMode.customDateInput.setValue(relativeMode.customDateInput.getValue());
      absoluteMode.select(relativeMode.selectedInterval());
      // The other toolbar is removed before this one is added, so the pane never holds both.
      // Removing a node that is absent has no effect.
      chartPane.getChildren().remove(relativeBox);
      chartPane.getChildren().add(absoluteBox);
      getChart().setVerticalTitle(TotalReturnAbsoluteChart.DESCRIPTION);
      getChart().getYAxis().format.setMode(LabelFormat.Currency);
    } else {
      relativeMode.customDateInput.setValue(absoluteMode.customDateInput.getValue());
      relativeMode.select(absoluteMode.selectedInterval());
      chartPane.getChildren().remove(absoluteBox);
      chartPane.getChildren().add(relativeBox);
      getChart().setVerticalTitle("Total time-weighted return (%) - capital gains plus income");
      getChart().getYAxis().format.setMode(LabelFormat.Percentage);
    }
  }

  private ReturnMode currentMode() {
    return (ReturnMode) choices.getValue();
  }

  @Override
  public void onSeriesClick(MouseEvent e, SeparatedContextMenu menu) {
    // The two radio items share a toggle group and show the current mode. Choosing one sets the
    // combo value, and the combo's listener then refreshes the chart. The active mode appends its
    // own rebase item afterwards.
    RadioMenuItem absoluteItem;
    RadioMenuItem relativeItem;
    {
      ToggleGroup toggleGroup = new ToggleGroup();

      absoluteItem = new RadioMenuItem("Show absolute returns");
      absoluteItem.setToggleGroup(toggleGroup);
      menu.addItem(absoluteItem);
      absoluteItem.setSelected(currentMode() == ReturnMode.Absolute);
      absoluteItem.setOnAction(evt -> choices.applyValue(ReturnMode.Absolute));

      relativeItem = new RadioMenuItem("Show % growth");
      relativeItem.setToggleGroup(toggleGroup);
      menu.addItem(relativeItem);
      relativeItem.setSelected(currentMode() == ReturnMode.Relative);
      relativeItem.setOnAction(evt -> choices.applyValue(ReturnMode.Relative));
    }

    if(currentMode() == ReturnMode.Absolute) {
      absoluteMode.onSeriesClick(e, menu);
    } else {
      relativeMode.onSeriesClick(e, menu);
    }
  }

  @Override
  public void visit(Position position, TaggedVector data) {
    // Only rebasing is applied here; the active mode's toolbar settings decide the start point.
    activeMode().fillGaps(position, data);
  }

  @Override
  public TaggedVector extract(Position position) {
    return activeMode().extract(position);
  }

  @Override
  protected AbstractXyChart getChart() {
    // The cast requires the chart to be a DateLinePlot and throws ClassCastException otherwise.
    return (DateLinePlot) chart;
  }
}

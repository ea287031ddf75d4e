/*
 * Chooses which daily return series a chart plots: log returns, simple percentage returns, and,
 * when enabled, scaled or actual absolute returns. buildControls creates a combo of the allowed
 * methods and applies the current method to the axis title and format. On each change it stores
 * the choice, applies it again and rebuilds the chart. extract then reads the matching metric
 * series from the position's store.
 */
package stocks2.chart.returns2;

import app.chart.bar.LabelFormat;
import app.chart.line.DateLinePlot;
import app.chart2.AbstractXyChart;
import app.measure.WarnedValue;
import app.timeline.Timeline;
import app.ui.extract.Extractor;
import app.vector.TaggedVector;
import stocks2.chart.options.ReturnMethod;
import stocks2.core.columns.Position;
import stocks2.core.metrics.MetricId;

import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

public final class SourceDataSelector extends Extractor {

  /**
   * The default, simple percentage returns, is always among the combo items, so setValue below
   * always finds it.
   */
  private ReturnMethod selected = ReturnMethod.SimplePercentageReturns;
  /**
   * When true, the scaled absolute choice is offered.
   */
  private boolean showAbsolute;
  /**
   * When true, the actual absolute choice is left out, and the scaled choice uses the security
   * price as its base.
   */
  private boolean hideActualReturns;

  public SourceDataSelector(boolean showAbsolute, boolean hideActualReturns) {
    this.showAbsolute = showAbsolute;
    this.hideActualReturns = hideActualReturns;
  }

  @Override
  public void buildControls(Pane optionPane) {
    super.buildControls(optionPane);

    ComboBox<ReturnMethod> choices = new ComboBox<>();
    choices.getItems().addAll(List.of(ReturnMethod.LogarithmicReturns, ReturnMethod.SimplePercentageReturns));
    if(showAbsolute) {
      choices.getItems().add(ReturnMethod.ScaledAbsoluteReturns);
      if(!hideActualReturns) choices.getItems().add(ReturnMethod.ActualAbsoluteReturns);
    }
    choices.setValue(selected);

    // Runs before the handler is attached, so the axis matches the default choice from the start.
    updateChart();


    choices.setOnAction(evt -> {
      selected = choices.getValue();
      updateChart();
      chart.setAutoRefresh(true);
      chart.rebuild();
    });


    optionPane.getChildren().addAll(new Label("  Source data "), choices);
  }


  private void updateChart() {
    getChart().setVerticalTitle(selected.label);
    // The absoluteValues flag of the method decides between currency and percentage axis labels.
    if(selected.absoluteValues) {
      getChart().getYAxis().format.setMode(LabelFormat.Currency);
    } else {
      getChart().getYAxis().format.setMode(LabelFormat.Percentage);
    }
  }

  @Override
  public TaggedVector extract(Position position) {
    TaggedVector series;
    if(selected == ReturnMethod.LogarithmicReturns) {
      series = position.getStore().getWarnedSeries(MetricId.DailyLogReturnsArray);
    } else if(selected == ReturnMethod.SimplePercentageReturns) {
      series = position.getStore().getWarnedSeries(MetricId.DailySimpleReturnsArray);
    } else if(selected == ReturnMethod.ActualAbsoluteReturns) {
      series = position.getStore().getWarnedSeries(MetricId.DailyAbsoluteReturns).copy();
      // The point at beforeStartIndex is set to NaN with a null warning, so the plotted series has
      // no value there.
      series.setWithWarning(Timeline.beforeStartIndex, Double.NaN, null);
    } else if(selected == ReturnMethod.ScaledAbsoluteReturns) {
      series = position.getStore().getWarnedSeries(MetricId.DailySimpleReturnsArray).copy();
      double base;
      if(hideActualReturns) {
        WarnedValue value = position.getSecurityPrice();
        base = value == null ? 0.0 : value.value;
      } else {
        base = position.getPriceSnapshot().value;
      }
      // Scales percent returns to currency: a simple return of 2.0 with a base of 50 becomes 2.0 *
      // 50 * 0.01 = 1.0. With hideActualReturns set and no security price, the base is 0.0, so
      // every point becomes 0.
      series.scaleTagged(base).scaleTagged(0.01);
    } else {
      // Only the four methods above are handled; any other ReturnMethod throws.
      throw new RuntimeException();
    }
    return series;
  }

  @Override
  protected AbstractXyChart getChart() {
    return (DateLinePlot) chart;
  }
}

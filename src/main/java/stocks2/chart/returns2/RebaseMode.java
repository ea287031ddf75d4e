/*
 * Base class for chart extractors that show each position's series relative to a chosen start
 * point. Subclasses fill a combo of RebaseOption entries; a workday date spinner supplies a custom
 * date. A fixed interval counts its start per position, while the custom choice uses the spinner's
 * date. visit runs fillGaps, which blanks everything before the start, finds the first real value
 * at or after it, and replaces that value and every later one with combine(value, start). The two
 * controls feed each other: choosing an option syncs the spinner, editing the spinner switches the
 * combo to custom, and both rebuild the chart.
 */
package stocks2.chart.returns2;

import app.timeline.Timeline;
import app.ui.SeparatedContextMenu;
import app.ui.editors.WorkdayDateSpinner;
import app.ui.extract.Extractor;
import app.vector.TaggedVector;
import app.widget.combo.ComboWidget;
import stocks2.chart.RebaseOption;
import stocks2.core.columns.Position;
import stocks2.common.Interval;
import stocks2.common.Periods;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public abstract class RebaseMode extends Extractor {

  /**
   * Subclass constructors add their items here and then select the first one, so the combo always
   * holds a value once construction is done.
   */
  protected final ComboWidget options = new ComboWidget();
  protected final WorkdayDateSpinner customDateInput = new WorkdayDateSpinner(true);

  public RebaseMode() {
    options.expandRows(99);
  }

  /**
   * Gets a point's value and the start value and returns the rebased value. It is also called on
   * the start point itself.
   */
  protected abstract double combine(double value, double old);

  @Override
  public boolean accepts() {
    return true;
  }

  public final void fillGaps(Position position, TaggedVector series) {
    // The start is an index into the series: if pointCount gives 250, indexes 0 to 249 become NaN.
    int start = pointCount(position);
    int index;
    // blank out everything before the rebase point
    for(index = 0; index < start; ++index) {
      series.values[index] = Double.NaN;
    }

    // If every value from the start onward is NaN, this search runs off the end, the shifting loop
    // below does nothing, and only the leading blanks are applied.
    double startPoint = 0.0;
    // hunt for the first value from the starting point
    for(; index < series.values.length; ++index) {
      if(!Double.isNaN(series.values[index])) {
        startPoint = series.values[index];
        break;
      }
    }

    if(Double.isNaN(startPoint)) return;

    // shift by the start point so they all match
    for (; index < series.values.length; ++index) {
      series.values[index] = combine(series.values[index], startPoint);
    }
  }

  protected int pointCount(Position position) {
    // A null interval means the custom-date path. A null spinner value, or any exception while
    // reading it or looking up its index, gives 0, so no point is blanked and the series rebases
    // to its first real value.
    if(selectedInterval() == null) {
      try {
        Integer customDate = (Integer) customDateInput.getValue();
        return (customDate == null) ? 0 : Timeline.getCurrent().indexOf(customDate);
      } catch(Exception ex) {
        return 0;
      }
    } else {
      return selectedInterval().countPoints(position);
    }
  }

  @Override
  public void buildControls(Pane optionPane) {
    // This first sync runs before the listeners below are registered, so it cannot trigger them.
    syncInput();
    options.addChangeListener(() -> {
      syncInput();
      rebuild();
    });

    // Editing the date makes the custom option the selection before rebuilding, so pointCount then
    // reads the spinner.
    customDateInput.addChangeListener(() -> {
      options.setValue(RebaseOption.CUSTOM);
      rebuild();
    });

    // escape should clear the text box
    customDateInput.setOnKeyPressed(this::handleKeyPress);

    optionPane.getChildren().addAll(options.getNode(), new Label(" or rebase to a custom date : "), customDateInput);
  }

  @Override
  public String getLabel() {
    // Intervals are matched by identity against the Periods constants. Any interval not listed
    // gets "???".
    Interval interval = selectedInterval();

    if(interval == null) {
      return "Showing the change relative to custom date";
    } else if(interval == Periods.ALL_TIME) {
      return "Showing full history";
    } else if(interval == Periods.ONE_DAY) {
      return "Showing the change relative to yesterday";
    } else if(interval == Periods.ONE_WEEK) {
      return "Showing the change relative to one week ago";
    } else if(interval == Periods.ONE_MONTH) {
      return "Showing the change relative to one month ago";
    } else if(interval == Periods.THREE_MONTHS) {
      return "Showing the change relative to three months ago";
    } else if(interval == Periods.SIX_MONTHS) {
      return "Showing the change relative to six months ago";
    } else if(interval == Periods.ONE_YEAR) {
      return "Showing the change relative to one year ago";
    } else if(interval == Periods.THREE_YEARS) {
      return "Showing the change relative to three years ago";
    } else if(interval == Periods.FIVE_YEARS) {
      return "Showing the change relative to five years ago";
    } else if(interval == Periods.MONTH_TO_DATE) {
      return "Showing the change relative to start of calendar month";
    } else if(interval == Periods.YEAR_TO_DATE) {
      return "Showing the change relative to start of year";
    } else if(interval == Periods.INCEPTION_TO_DATE) {
      return "Showing the change relative to start of position";
    } else if(interval == Periods.SINCE_PEAK) {
      return "Showing the change relative to most recent peak";
    } else {
      return "???";
    }
  }

  @Override
  protected void rebuild() {
    // Every rebuild started by these controls first turns the chart's auto refresh on.
    chart.setAutoRefresh(true);
    super.rebuild();
  }

  /**
   * Picks the first option whose interval is the same object as the argument and returns this for
   * chaining. It throws if no option matches.
   */
  public final RebaseMode select(Interval defaultInterval) {
    for(RebaseOption item : (List<RebaseOption>) options.getItems()) {
      if(item.interval == defaultInterval) {
        options.setValue(item);
        return this;
      }
    }
    throw new RuntimeException("Unknown interval " + defaultInterval);
  }

  public final Interval selectedInterval() {
    RebaseOption option = (RebaseOption) options.getValue();
    // Needs the combo to have a value; a null value would throw here.
    return option.interval;
  }

  private void syncInput() {
    // The custom choice leaves the spinner as the user set it. For fixed-start intervals and full
    // history the spinner is cleared. For other intervals it shows the date at countPoints(null),
    // which does not depend on any one position.
    if(options.getValue() != RebaseOption.CUSTOM) {
      if(selectedInterval().fixedStart || selectedInterval() == Periods.ALL_TIME) {
        customDateInput.setValue(null);
      } else {
        int startIndex = selectedInterval().countPoints(null);
        customDateInput.setValue(Timeline.getCurrent().dateAt(startIndex));
      }
    }
  }

  @Override
  public void onSeriesClick(MouseEvent e, SeparatedContextMenu menu) {
    Point2D local = chart.plotNode.sceneToLocal(e.getSceneX(), e.getSceneY());
    Object[] hits = chart.hitTest(local);
    // Same hit-test layout as the price menu: slot 0 is the index, and -1 means no point was hit.
    int index = (Integer) hits[0];
    if(index == -1) return;

    int dateInt = Timeline.getCurrent().dateAt(index);

    menu.addSeparator();

    MenuItem rebaseItem = new MenuItem("Rebase chart to this date");
    rebaseItem.setOnAction(evt -> {
      // Puts the clicked date into the spinner, the input whose listener in buildControls switches
      // to the custom option and rebuilds.
      customDateInput.applyValue(dateInt);
    });
    menu.addItem(rebaseItem);
  }

  @Override
  public void visit(Position position, TaggedVector data) {
    fillGaps(position, data);
  }

  private void handleKeyPress(KeyEvent evt) {
    // Escape is consumed only when there is text to clear; on an empty box it passes on to other
    // handlers. Enter commits the typed date.
    if(evt.getCode() == KeyCode.ESCAPE && !customDateInput.editor.getTextField().getText().isEmpty()) {
      customDateInput.editor.setText("");
      evt.consume();
    } else if(evt.getCode() == KeyCode.ENTER) {
      customDateInput.editor.commit();
      evt.consume();
    }
  }
}

package app.chart.bar.input;

import app.chart.ChartPart;
import app.chart.bar.CategoryChart;
import app.ui.SeparatedContextMenu;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Shows the grouping context menu on a short secondary-button click.
 */
public final class ChartMenuHandler
    extends ChartPart
{
    private long pressTime;

    /**
     * Build an input handler for the given chart.
     * @param chart chart to handle inputs for
     */
    public ChartMenuHandler(CategoryChart chart)
    {
        super(chart);

        pane.setOnMousePressed(this::onPressed);
        pane.setOnMouseReleased(this::onReleased);
    }

    /**
     * Remember the current button press time in milliseconds.
     * @param event mouse event
     */
    private void onPressed(MouseEvent event)
    {
        // The time is recorded for every button; only the release checks which button was used.
        pressTime = System.currentTimeMillis();
    }

    /**
     * Show the context menu when the secondary button was released quickly.
     * @param event mouse event
     */
    private void onReleased(MouseEvent event)
    {
        // A press held longer than 240 ms, such as a drag, does not open the menu.
        if (System.currentTimeMillis() - pressTime <= 240) {
            if (event.getButton() == MouseButton.SECONDARY) {
                SeparatedContextMenu contextMenu = new SeparatedContextMenu();
                ((CategoryChart) chart).getTransform().onSeriesClick(event, contextMenu);
                // The menu is rebuilt each time, so it reflects the current grouping. The 10 px
                // offset keeps it from opening under the cursor.
                contextMenu.show(((CategoryChart) chart).getModel(), event.getScreenX() + 10, event.getScreenY() + 10);
            }
        }
    }
}

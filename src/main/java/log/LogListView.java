/*
 * A list that reports every change of its vertical scroll position to its LogViewer. The scroll
 * bar exists only after the skin lays out the children, so it is looked up on the first layout
 * pass and the listener is attached once.
 */
package log;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;

final class LogListView extends ListView
{
	private ScrollBar scrollBar;
	private LogViewer owner;

	LogListView(LogViewer owner)
	{
		super();

		this.owner = Objects.requireNonNull(owner);
	}

	@Override
	protected final void layoutChildren()
	{
		super.layoutChildren();

		if (this.scrollBar == null)
		{
			this.scrollBar = (ScrollBar) lookup(".scroll-bar:vertical");

			this.scrollBar.valueProperty().addListener((InvalidationListener) observable -> {

				this.owner.onScrollChanged();
			});
		}
	}
}

/*
 * A tab component that shows log messages in a list, with buttons to clear and copy them. It
 * registers with the log's notifier on construction and unregisters in onDispose. Messages are
 * added through Platform.runLater, so the list changes only on the JavaFX thread. Debug messages
 * go to standard output instead of the list. Unread and important counts grow for messages that
 * arrive while the list is hidden or scrolled away from the bottom. Scrolling back to the bottom,
 * or showing the tab at the bottom, resets both counts, and onCountChanged runs whenever the
 * unread count changes.
 */
package log;

import ui.LogListener;
import app.format.Formats;
import app.format.Messages;
import app.ui.ComponentBase;
import app.ui.UiFactory;

import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.IndexedCell;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.skin.ListViewSkin;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public final class LogViewer extends ComponentBase implements LogListener
{
	public int messageCount = 0;
	public int importantCount = 0;
	public Runnable onCountChanged = () -> {};

	private final LogListView logList;

	public LogViewer()
	{
		super(Messages.get("LogViewer.help"));

		this.logList = new LogListView(this);

		this.logList.setOnKeyPressed(event -> onKeyPressed(event));

		this.logList.getStyleClass().add("log-viewer");

		this.logList.setVisible(false); // initially hidden

		this.logList.setCellFactory(lv -> new LogCell(this.logList));

		this.logList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		Log.getInstance().notifier.addConsumer(this);
	}

	/**
	 * True while the view was last seen at the bottom; new messages then scroll into view.
	 */
	private boolean autoScroll = true;
	/**
	 * Set while a message is being added, so that scroll events caused by the add and scrollTo do
	 * not change autoScroll.
	 */
	private boolean adding = false;

	final void onScrollChanged()
	{
		// Only scrolls made by the user decide whether following the bottom continues.
		if (this.adding) return;

		this.autoScroll = this.isAtBottom();

		if (this.autoScroll)
			setCounts(0, 0);
	}

	private void setCounts(int importantCount, int messageCount)
	{
		// Only a change in messageCount fires the callback, e.g. a reset from (2, 5) to (0, 0)
		// fires it and (0, 0) to (0, 0) does not. importantCount never changes without
		// messageCount.
		boolean changed = messageCount != this.messageCount;

		this.importantCount = importantCount;
		this.messageCount = messageCount;

		if (changed)
			this.onCountChanged.run();
	}

	private boolean isAtBottom()
	{
		ListViewSkin<?> skin = (ListViewSkin<?>) this.logList.getSkin();

		// With no skin nothing is laid out yet, so the view counts as being at the bottom; an
		// empty list with no visible cell counts the same way.
		if (skin == null) return true;

		// The skin's first child is taken to be its VirtualFlow, which tracks which cells are
		// visible.
		VirtualFlow<?> flow = (VirtualFlow<?>) skin.getChildren().getFirst();

		IndexedCell<?> last = flow.getLastVisibleCell();

		if (last == null)
			return true;

		if (last.getIndex() == this.logList.getItems().size() - 1)
			return true;

		return false;
	}

	@Override
	public final void onDispose()
	{
		Log.getInstance().notifier.removeConsumer(this);
	}

	@Override
	public final void onMessage(LogMessage message)
	{
		if (message.level == LogLevel.Debug)
		{
			// Debug messages are printed with the timestamp's nanoseconds and are never added to
			// the list or counted.
			System.out.println(Formats.formatLocalDateTime(message.timestamp) + "." + message.timestamp.getNano() + " [" + message.level + "] " + message.text);

			return;
		}

		Platform.runLater(() -> {

			this.adding = true;

			this.logList.getItems().add(message);

			if (this.autoScroll)
				this.logList.scrollTo(message);

			// A message counts only if its level counts as unread and the list is hidden or
			// scrolled up, e.g. starting from (0, 0) a Warning gives important 1 and unread 1,
			// while an Info gives 0 and 1.
			if (message.level.countsUnread && (!this.logList.isVisible() || !this.autoScroll))
				setCounts(message.level.countsAsImportant ? this.importantCount + 1 : this.importantCount, this.messageCount + 1);

			this.adding = false;
		});
	}

	@Override
	public final Region getContent()
	{
		FlowPane buttonBar = new FlowPane();

		buttonBar.setHgap(4);

		Button clearAllButton = new Button("Clear all messages");

		// Clearing the list leaves the counts unchanged.
		clearAllButton.setOnAction(event -> this.logList.getItems().clear());

		buttonBar.getChildren().add(clearAllButton);

		Button copyAllButton = new Button("Copy all to clipboard");

		copyAllButton.setOnAction(event -> copyToClipboard(this.logList.getItems()));

		buttonBar.getChildren().add(copyAllButton);

		Button copySelectionButton = new Button("Copy selection to clipboard");

		copySelectionButton.setOnAction(event -> copyToClipboard(this.logList.getSelectionModel().getSelectedItems()));

		buttonBar.getChildren().add(copySelectionButton);

		VBox vbox = UiFactory.newSpacedColumn();

		vbox.getChildren().addAll(this.info, buttonBar, this.logList);

		VBox.setVgrow(this.logList, Priority.ALWAYS);

		return vbox;
	}

	private void copyToClipboard(List items)
	{
		StringBuilder contents = new StringBuilder();

		// Each message contributes only its text, followed by the platform line separator; an
		// empty list puts an empty string on the clipboard.
		for (LogMessage item : (List<LogMessage>) items)
			contents.append(item.toString()).append(System.lineSeparator());

		ClipboardContent content = new ClipboardContent();
		content.putString(contents.toString());
		Clipboard clipboard = Clipboard.getSystemClipboard();
		clipboard.setContent(content);

		this.state.flash("Copied log messages to clipboard");
	}

	@Override
	public final void onShow()
	{
		super.onShow();

		this.logList.setVisible(true);

		// Counts are cleared only if the view is already at the bottom; otherwise they stay until
		// the user scrolls down.
		if (this.isAtBottom())
			setCounts(0, 0);
	}

	@Override
	public final void close()
	{
		// Only hides the list; the viewer stays registered and keeps receiving messages.
		this.logList.setVisible(false);
	}

	protected final void onKeyPressed(KeyEvent event)
	{
		// Ctrl+C copies the selected messages, and the event is consumed so nothing else handles
		// it.
		if (event.getCode() == KeyCode.C && event.isControlDown())
		{
			copyToClipboard(this.logList.getSelectionModel().getSelectedItems());

			event.consume();
		}
	}
}

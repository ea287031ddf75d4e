package stocks2.download.tasks;

import javafx.application.Platform;
import javafx.scene.control.Button;

import app.ui.dialog2.MessageSink;
import stocks2.core.store.CoreData;
import stocks2.download.DataProvider;
import stocks2.download.Download;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.request.DownloadRequest;

/**
 * A request made by a button: the button stays disabled while the download runs, so it can't be
 * asked for twice.
 */
public class DownloadTask extends DownloadRequest
{
	private final Button button;

	/**
	 * The window that asked for a test, which is told how it went; null for the other requests.
	 */
	private MessageSink owner;

	public DownloadTask(final CoreData model, final Button button, final DownloadType type, final FetchMode mode)
	{
		super(type, mode);

		this.button = button;
	}

	/**
	 * A test of the address the provider builds for the symbol: the latest prices only.
	 */
	public DownloadTask(final Object owner, final Button button, final DataProvider provider, final String symbol)
	{
		this((CoreData) null, button, DownloadType.PricesOnly, FetchMode.Partial);

		this.owner = (MessageSink) owner;
	}

	@Override
	public void started(final Download download)
	{
		Platform.runLater(() -> button.setDisable(true));
	}

	@Override
	public void finished(final Download download)
	{
		Platform.runLater(() ->
		{
			button.setDisable(false);

			if (owner != null)
			{
				owner.info("Test download of " + download.title() + ": " + download.batch.valuesByKey.size() + " price(s) found");
			}
		});
	}

	@Override
	public void failed(final Download download, final Exception e)
	{
		Platform.runLater(() ->
		{
			button.setDisable(false);

			if (owner != null)
			{
				owner.warning("Test download of " + download.title() + " failed: " + e.getMessage());
			}
		});
	}

	@Override
	public void cancelled()
	{
		Platform.runLater(() -> button.setDisable(false));
	}
}

package stocks2.download.tasks;

import javafx.scene.control.Button;

import stocks2.core.store.CoreData;
import stocks2.download.Download;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.PartialDiffReport;

/**
 * Downloads the whole price history and shows how it differs from the stored prices, changing
 * nothing.
 */
public final class DiffsReportTask extends DownloadTask
{
	public DiffsReportTask(final CoreData model, final Button button)
	{
		super(model, button, DownloadType.PricesOnly, FetchMode.Full);
	}

	@Override
	public void finished(final Download download)
	{
		super.finished(download);

		new PartialDiffReport(download.batch).finish();
	}
}

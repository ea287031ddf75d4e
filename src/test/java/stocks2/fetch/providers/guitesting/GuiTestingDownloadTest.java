/*
 * Runs the GUI-testing full download by hand on fixture rows and expects every price for its
 * symbol, however old, and none for any other symbol.
 */
package stocks2.fetch.providers.guitesting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static stocks2.download.DownloadFixture.security;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stocks2.download.Download;
import stocks2.download.DownloadFixture;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.PriceProvider;

/**
 * The GUI-testing provider can't be chosen outside its package, so its download is run directly.
 */
class GuiTestingDownloadTest
{
	@TempDir
	Path dir;

	@Test
	void theWholeHistoryIsRead() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "TEST,2001-02-03,10.5", "TEST,2024-01-02,11.25", "OTHER,2024-01-02,1.0"))
		{
			// The Waiter serves as the download's request and hands the finished download to
			// next().
			final DownloadFixture.Waiter request = new DownloadFixture.Waiter(DownloadType.PricesOnly, FetchMode.Full);
			final Download download = new GuiTestingFullDownload(security(1, PriceProvider.NONE, "TEST"), "TEST");
			// Sets the request, type and manager fields directly, since no provider creates this
			// download here.
			download.request = request;
			download.type = DownloadType.PricesOnly;
			download.manager = fixture.manager;
			download.run();

			// Prices more than twenty years apart are both read, and the OTHER row is left out.
			assertEquals(Map.of(20010203, 10.5, 20240102, 11.25), request.next().batch.valuesByKey);
		}
	}
}

/*
 * Runs a partial download from this provider over fixture rows and expects only the requested
 * symbol's prices. The dividend row and the other symbol's row stay out of valuesByKey.
 */
package stocks2.fetch.providers.sharecompare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static stocks2.download.DownloadFixture.security;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stocks2.download.Download;
import stocks2.download.DownloadFixture;
import stocks2.download.FetchMode;
import stocks2.download.PriceProvider;

class ShareCompareDownloadTest
{
	@TempDir
	Path dir;

	@Test
	void everyPriceOfTheShareIsRead() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "TSCO.L,2024-01-02,291.6", "TSCO.L,2024-01-03,290.8", "TSCO.L,2024-01-03,dividend,0.05", "VOD.L,2024-01-02,69.52"))
		{
			// fixture.test builds the task for the given mode, security, provider and symbol and
			// returns a Waiter; next() gives the finished download.
			final Download download = fixture.test(FetchMode.Partial, security(1, PriceProvider.SHARE_COMPARE, "TSCO.L"), PriceProvider.SHARE_COMPARE, "TSCO.L").next();

			assertEquals(Map.of(20240102, 291.6, 20240103, 290.8), download.batch.valuesByKey);
		}
	}
}

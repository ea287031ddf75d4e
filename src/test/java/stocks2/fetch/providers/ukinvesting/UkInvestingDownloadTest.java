/*
 * Runs a full download from the provider with id 3 and expects only the rows within the last
 * month. The day(45) row is left out even though the mode is Full.
 */
package stocks2.fetch.providers.ukinvesting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static stocks2.download.DownloadFixture.day;
import static stocks2.download.DownloadFixture.key;
import static stocks2.download.DownloadFixture.security;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stocks2.download.Download;
import stocks2.download.DownloadFixture;
import stocks2.download.FetchMode;
import stocks2.download.PriceProvider;

class UkInvestingDownloadTest
{
	@TempDir
	Path dir;

	@Test
	void theHistoryTableOfTheLastMonthIsRead() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "BARC.L," + day(45) + ",150.0", "BARC.L," + day(2) + ",1501.25", "BARC.L," + day(1) + ",152.5"))
		{
			// The provider is taken from its numeric id, as no constant is used for it.
			final PriceProvider ukInvesting = PriceProvider.fromId(3);
			final Download download = fixture.test(FetchMode.Full, security(1, ukInvesting, "BARC.L"), ukInvesting, "BARC.L").next();

			// The day(2) price, about ten times its neighbours, comes back unchanged, so no
			// smoothing of outliers is expected.
			assertEquals(Map.of(key(2), 1501.25, key(1), 152.5), download.batch.valuesByKey);
		}
	}
}

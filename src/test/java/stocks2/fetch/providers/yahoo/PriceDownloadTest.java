/*
 * Tests the YAHOO provider against fixture rows. It checks how price, split and dividend rows are
 * split between values and pending actions, the one-month window of a partial fetch, the failure
 * of an unknown symbol, and the request URL built without a security.
 */
package stocks2.fetch.providers.yahoo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stocks2.download.DownloadFixture.day;
import static stocks2.download.DownloadFixture.key;
import static stocks2.download.DownloadFixture.security;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Triple;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stocks2.core.currency.RegularSecurity;
import stocks2.download.Download;
import stocks2.download.DownloadFixture;
import stocks2.download.FetchMode;
import stocks2.download.PriceProvider;

class PriceDownloadTest
{
	@TempDir
	Path dir;

	private final RegularSecurity nvidia = security(1, PriceProvider.YAHOO, "NVDA");

	@Test
	void pricesGoToValuesAndDividendsAndSplitsToPending() throws Exception
	{
		// A 10-for-1 split on the second date. The earlier 1208.88 is expected as 1208.88 / 10 =
		// 120.888, while the price on the split date stays 121.79.
		try (DownloadFixture fixture = new DownloadFixture(dir, "NVDA,2024-06-07,1208.88", "NVDA,2024-06-10,121.79", "NVDA,2024-06-10,split,10", "NVDA,2024-06-11,dividend,0.01"))
		{
			final Download download = fixture.test(FetchMode.Full, nvidia, PriceProvider.YAHOO, "NVDA").next();

			assertEquals(Map.of(20240607, 120.888, 20240610, 121.79), download.batch.valuesByKey);
			// Pending actions are triples of kind, date key and value, kept in the order the rows
			// appear.
			assertEquals(List.of(Triple.of("split", 20240610, 10.0), Triple.of("dividend", 20240611, 0.01)), download.batch.pending);
		}
	}

	@Test
	void aPartialDownloadAsksForTheLastMonthOnly() throws Exception
	{
		// With a one-month window, the day(40) row falls outside, while day(20) and day(0) fall
		// inside.
		try (DownloadFixture fixture = new DownloadFixture(dir, "NVDA," + day(40) + ",100.0", "NVDA," + day(20) + ",110.0", "NVDA," + day(0) + ",120.0"))
		{
			final Download download = fixture.test(FetchMode.Partial, nvidia, PriceProvider.YAHOO, "NVDA").next();

			assertEquals(Map.of(key(20), 110.0, key(0), 120.0), download.batch.valuesByKey);
		}
	}

	@Test
	void anUnknownSymbolFailsTheDownload() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "NVDA,2024-06-07,1208.88"))
		{
			// NVDX is not among the fixture's symbols, so the request fails; the Waiter collects
			// the exception in failures.
			final DownloadFixture.Waiter request = fixture.test(FetchMode.Full, nvidia, PriceProvider.YAHOO, "NVDX");
			final Download download = request.next();

			// A failed download has no batch.
			assertNull(download.batch);
			assertTrue(request.failures.getFirst().getMessage().startsWith("HTTP status 404"));
		}
	}

	/**
	 * The symbol box shows the address before any security exists.
	 */
	@Test
	void theAddressNeedsNoSecurity()
	{
		// The property replaces the provider's base address and must be set before createTask
		// builds the task.
		System.setProperty("stocks2.download.yahoo.url", "http://prices.test");
		final LocalDate today = LocalDate.now();

		// The partial range runs from one month before today to today, and the '=' in the symbol
		// is percent-encoded as %3D. The full range starts at the epoch date.
		assertEquals("http://prices.test/v8/history/GBPUSD%3DX?from=" + today.minusMonths(1) + "&to=" + today, PriceProvider.YAHOO.createTask(null, "GBPUSD=X", FetchMode.Partial).getUrl());
		assertEquals("http://prices.test/v8/history/VOD.L?from=1970-01-01&to=" + today, PriceProvider.YAHOO.createTask(null, "VOD.L", FetchMode.Full).getUrl());
	}
}

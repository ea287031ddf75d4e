/*
 * Tests the price download tracker and the rules for merging downloaded prices, through
 * DownloadFixture. The fixture is built with rows of symbol, date and price that its downloads
 * return. Most tests seed stored prices, run a download with fixture.download(...).next() and
 * check which stored prices changed. The others call a tracker directly to check when a partial
 * request becomes full, when a repeated request is dropped, and which trackers write
 * download_status.
 */
package stocks2.download2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static stocks2.download.DownloadFixture.day;
import static stocks2.download.DownloadFixture.key;
import static stocks2.download.DownloadFixture.security;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stocks2.core.currency.RegularSecurity;
import stocks2.core.price2.PriceHistory;
import stocks2.download.Download;
import stocks2.download.DownloadFixture;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.PriceProvider;
import stocks2.download.request.DownloadRequest;
import stocks2.fetch.providers.yahoo.FullPriceDownload;
import stocks2.fetch.providers.yahoo.PartialPriceDownload;

class PriceDownloadTrackerTest
{
	/**
	 * Prices-only requests shared by the tests that call a tracker directly.
	 */
	private static final DownloadRequest PARTIAL = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Partial);
	private static final DownloadRequest FULL = new DownloadRequest(DownloadType.PricesOnly, FetchMode.Full);

	@TempDir
	Path dir;

	private final RegularSecurity vodafone = security(1, PriceProvider.YAHOO, "VOD.L");

	/**
	 * Two changes, one of them to a manually edited price, and nothing missing: merged without
	 * asking, and the edited price is kept.
	 */
	@Test
	void aFullDownloadWithTwoChangesMergesSilently() throws Exception
	{
		// Every stored date is also in the download. The first price is equal, the second differs
		// but is edited, the third differs, and the fourth date is new.
		try (DownloadFixture fixture = new DownloadFixture(dir, "VOD.L,2024-01-02,1.0", "VOD.L,2024-01-03,2.5", "VOD.L,2024-01-04,3.5", "VOD.L,2024-01-05,4.0"))
		{
			final PriceHistory prices = fixture.model.priceStore.priceFor(vodafone);
			prices.setPrice(20240102, 1.0, false);
			// The third argument marks the price as manually edited, which is the only difference
			// from its neighbours.
			prices.setPrice(20240103, 2.0, true);
			prices.setPrice(20240104, 3.0, false);

			fixture.download(DownloadType.PricesOnly, FetchMode.Full, vodafone).next();

			// The edited 2.0 survives, the unedited 3.0 becomes 3.5, and the new date is added.
			assertEquals(2.0, prices.getEntry(20240103).closePrice);
			assertEquals(3.5, prices.getEntry(20240104).closePrice);
			assertEquals(4.0, prices.getEntry(20240105).closePrice);
		}
	}

	/**
	 * A stored price missing from a full download leaves the choice to the user: nothing changes
	 * until then.
	 */
	@Test
	void aFullDownloadMissingAStoredPriceChangesNothing() throws Exception
	{
		// The download lacks the first stored date, so even the changed price on the second date
		// is left as it was.
		try (DownloadFixture fixture = new DownloadFixture(dir, "VOD.L,2024-01-03,2.5"))
		{
			final PriceHistory prices = fixture.model.priceStore.priceFor(vodafone);
			prices.setPrice(20240102, 1.0, false);
			prices.setPrice(20240103, 2.0, false);

			fixture.download(DownloadType.PricesOnly, FetchMode.Full, vodafone).next();

			assertEquals(1.0, prices.getEntry(20240102).closePrice);
			assertEquals(2.0, prices.getEntry(20240103).closePrice);
		}
	}

	/**
	 * Changes to manually edited prices don't count, so three changes of which one is to an edited
	 * price still merge; the edited price is kept and stored prices outside the download stay.
	 */
	@Test
	void aPartialDownloadMergesWhenAtMostTwoUneditedPricesChange() throws Exception
	{
		// Rows use day(n) for their date text and the history uses key(n), so the pairs with equal
		// n refer to the same date.
		try (DownloadFixture fixture = new DownloadFixture(dir, "VOD.L," + day(3) + ",1.5", "VOD.L," + day(2) + ",2.5", "VOD.L," + day(1) + ",3.5"))
		{
			// A recorded success is what keeps a partial request partial, as the conversion test
			// below shows.
			fixture.succeededBefore(vodafone, System.currentTimeMillis());
			final PriceHistory prices = fixture.model.priceStore.priceFor(vodafone);
			// Lies outside the download's dates and must keep its 9.0.
			prices.setPrice(20240102, 9.0, false);
			// Unedited 1.0 to 1.5 and 3.0 to 3.5 are the two counted changes; the edited 2.0
			// against 2.5 is not counted and stays.
			prices.setPrice(key(3), 1.0, false);
			prices.setPrice(key(2), 2.0, true);
			prices.setPrice(key(1), 3.0, false);

			final Download download = fixture.download(DownloadType.PricesOnly, FetchMode.Partial, vodafone).next();

			// Confirms the request stayed partial, so the partial merge rule is the one being
			// checked.
			assertInstanceOf(PartialPriceDownload.class, download);
			assertEquals(List.of(9.0, 1.5, 2.0, 3.5), List.of(prices.getEntry(20240102).closePrice, prices.getEntry(key(3)).closePrice, prices.getEntry(key(2)).closePrice, prices.getEntry(key(1)).closePrice));
		}
	}

	@Test
	void aPartialDownloadWithThreeChangesChangesNothing() throws Exception
	{
		// Three unedited stored prices all differ from the download, and key(0) is a fourth date
		// that is only downloaded.
		try (DownloadFixture fixture = new DownloadFixture(dir, "VOD.L," + day(3) + ",1.5", "VOD.L," + day(2) + ",2.5", "VOD.L," + day(1) + ",3.5", "VOD.L," + day(0) + ",4.0"))
		{
			fixture.succeededBefore(vodafone, System.currentTimeMillis());
			final PriceHistory prices = fixture.model.priceStore.priceFor(vodafone);
			prices.setPrice(key(3), 1.0, false);
			prices.setPrice(key(2), 2.0, false);
			prices.setPrice(key(1), 3.0, false);

			fixture.download(DownloadType.PricesOnly, FetchMode.Partial, vodafone).next();

			assertEquals(List.of(1.0, 2.0, 3.0), List.of(prices.getEntry(key(3)).closePrice, prices.getEntry(key(2)).closePrice, prices.getEntry(key(1)).closePrice));
			// The new date is not added either, so the whole batch is held back rather than
			// applied in part.
			assertNull(prices.getEntry(key(0)));
		}
	}

	@Test
	void aPartialRequestBecomesFullUntilADownloadHasSucceeded() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir))
		{
			// A fresh tracker with no recorded success turns the partial request into a full
			// download.
			assertInstanceOf(FullPriceDownload.class, new PriceDownloadTracker(false).requestDownload(PARTIAL, vodafone, PriceProvider.YAHOO, "VOD.L"));

			fixture.succeededBefore(vodafone, System.currentTimeMillis());

			// Once a success is recorded, the manager's tracker keeps the request partial.
			assertInstanceOf(PartialPriceDownload.class, fixture.manager.priceTracker.requestDownload(PARTIAL, vodafone, PriceProvider.YAHOO, "VOD.L"));
		}
	}

	/**
	 * A request like one still waiting is dropped; a full one after a partial one is not.
	 */
	@Test
	void aRepeatedRequestIsDroppedWhileTheFirstWaits() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir))
		{
			fixture.succeededBefore(vodafone, System.currentTimeMillis());
			final DownloadTracker tracker = fixture.manager.priceTracker;
			final Download first = tracker.requestDownload(PARTIAL, vodafone, PriceProvider.YAHOO, "VOD.L");
			// Sets the flag by hand before markWaiting, so the tracker treats the first download
			// as queued and waiting.
			first.enqueued = true;
			tracker.markWaiting(first);

			// Null means the equal request was dropped.
			assertNull(tracker.requestDownload(PARTIAL, vodafone, PriceProvider.YAHOO, "VOD.L"));
			// Differs from the waiting one in fetch mode, so it gets a download.
			assertNotNull(tracker.requestDownload(FULL, vodafone, PriceProvider.YAHOO, "VOD.L"));
		}
	}

	/**
	 * Only a persistent tracker writes download_status, and a new tracker reads the newest row back.
	 */
	@Test
	void aSuccessIsRecordedOnlyByAPersistentTracker() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir))
		{
			// Runs the same request, markWaiting, start and finish sequence on a non-persistent
			// tracker and then on a persistent one.
			for (final boolean persistent : new boolean[] {false, true})
			{
				final PriceDownloadTracker tracker = new PriceDownloadTracker(persistent);
				final Download download = tracker.requestDownload(FULL, vodafone, PriceProvider.YAHOO, "VOD.L");
				download.enqueued = true;
				tracker.markWaiting(download);
				tracker.start(download);
				tracker.finish(download);
			}

			// A single row shows that only the persistent pass wrote to download_status.
			assertEquals(List.of("0 1 VOD.L"), DownloadFixture.statusRows());

			final PriceDownloadTracker reloaded = new PriceDownloadTracker(true);
			// A new tracker learns of the success only by reading the stored row back.
			reloaded.loadStatusFromDatabase();
			assertEquals("VOD.L", reloaded.getStatus(vodafone).symbol);
		}
	}
}

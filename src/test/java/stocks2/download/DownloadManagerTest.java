package stocks2.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static stocks2.download.DownloadFixture.security;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stocks2.core.actions.CorporateAction;
import stocks2.core.currency.FxPair;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.dividend.CashDividend;
import stocks2.core.price2.PriceHistory;

class DownloadManagerTest
{
	@TempDir
	Path dir;

	@Test
	void aFullDownloadFromTheSiteLandsInThePriceStore() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "VOD.L,2024-01-02,69.52", "VOD.L,2024-01-03,68.90", "VOD.L,2024-02-01,dividend,0.0402", "TSCO.L,2024-01-02,291.60"))
		{
			final RegularSecurity vodafone = security(1, PriceProvider.YAHOO, "VOD.L");

			fixture.download(DownloadType.PricesOnly, FetchMode.Full, vodafone).next();

			final PriceHistory prices = fixture.model.priceStore.priceFor(vodafone);
			assertEquals(2, prices.entryMap().size());
			assertEquals(69.52, prices.getEntry(20240102).closePrice);
			assertEquals(68.90, prices.getEntry(20240103).closePrice);
		}
	}

	/**
	 * Prices and dividends from the same provider class and symbol come in one download, recorded
	 * as a success for both.
	 */
	@Test
	void oneDownloadServesPricesAndCorporateActionsOfTheSameSymbol() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "VOD.L,2024-01-02,69.52", "VOD.L,2024-02-01,dividend,0.0402"))
		{
			final RegularSecurity vodafone = security(1, PriceProvider.YAHOO, "VOD.L");
			vodafone.diviProvider = CorpActionProvider.fromId(1);
			vodafone.diviSymbol = "VOD.L";

			final DownloadFixture.Waiter request = fixture.download(DownloadType.Both, FetchMode.Full, vodafone);
			request.next();

			assertEquals(1, request.started.size());
			assertEquals(List.of("0 1 VOD.L", "1 1 VOD.L"), DownloadFixture.statusRows().stream().sorted().toList());
		}
	}

	/**
	 * An inverted pair's symbol quotes the base currency first, so its rates are stored turned
	 * over: GBP per USD from a GBPUSD=X answer.
	 */
	@Test
	void anInvertedPairsRatesAreStoredTurnedOver() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "GBPUSD=X,2024-01-02,1.25"))
		{
			final FxPair usd = (FxPair) Security.create(SecurityType.FxPair);
			usd.recordId = 1;
			usd.priceProvider = PriceProvider.YAHOO;
			usd.priceSymbol = "GBPUSD=X";
			usd.inverted = true;

			fixture.download(DownloadType.PricesOnly, FetchMode.Full, usd).next();

			assertEquals(0.8, fixture.model.priceStore.priceFor(usd).getEntry(20240102).closePrice);
		}
	}

	/**
	 * Downloaded dividends and splits become the security's corporate actions; downloaded again,
	 * those already stored are not added twice.
	 */
	@Test
	void downloadedDividendsAndSplitsAreStoredOnce() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "NVDA,2024-06-07,1208.88", "NVDA,2024-06-10,dividend,0.01", "NVDA,2024-06-10,split,10"))
		{
			final RegularSecurity nvidia = security(1, PriceProvider.YAHOO, "NVDA");
			nvidia.diviProvider = CorpActionProvider.fromId(1);
			nvidia.diviSymbol = "NVDA";

			fixture.download(DownloadType.CorpActionsOnly, FetchMode.Full, nvidia).next();
			fixture.download(DownloadType.CorpActionsOnly, FetchMode.Full, nvidia).next();
			DownloadFixture.settle();

			final List<CorporateAction> actions = fixture.model.corpActionStore.entriesFor(nvidia);
			actions.sort(Comparator.comparing(a -> a.type));
			assertEquals(2, actions.size());
			assertEquals(new BigDecimal("0.01"), ((CashDividend) actions.get(0)).amount);
			assertEquals("1:10", ((StockSplit) actions.get(1)).ratio.toColonString());
			assertEquals(20240610, actions.get(1).date);
		}
	}

	/**
	 * Epoch-ms times beyond the int range must still order the downloads oldest first. UK
	 * Investing downloads run one at a time, so they start in the order the manager gives them.
	 */
	@Test
	void downloadsStartOldestFetchedFirst() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir, "A.L," + DownloadFixture.day(1) + ",1.5", "B.L," + DownloadFixture.day(1) + ",2.5"))
		{
			final PriceProvider ukInvesting = PriceProvider.fromId(3);
			final RegularSecurity newer = security(1, ukInvesting, "A.L");
			final RegularSecurity older = security(2, ukInvesting, "B.L");
			fixture.succeededBefore(newer, 1_700_000_000_000L);
			fixture.succeededBefore(older, 1_650_000_000_000L);

			final DownloadFixture.Waiter request = fixture.download(DownloadType.PricesOnly, FetchMode.Partial, newer, older);
			request.next();
			request.next();

			assertEquals(List.of(older, newer), request.started.stream().map(Download::getSecurity).toList());
		}
	}
}

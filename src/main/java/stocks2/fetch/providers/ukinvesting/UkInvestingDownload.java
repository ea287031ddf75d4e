package stocks2.fetch.providers.ukinvesting;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;

import app.format.DateUtil;
import stocks2.core.currency.Security;
import stocks2.download.Download;
import stocks2.download.DownloadBatch;
import stocks2.fetch.selenium.SeleniumDrivers;

/**
 * UK Investing: the last month of closing prices, read from the site's historical-data page in a
 * browser session (one shared session, so these downloads run one at a time); both fetch modes
 * read the same.
 * <p>
 * Request: GET {base}/equities/{symbol}-historical-data?from=DD/MM/YYYY&to=DD/MM/YYYY (symbol
 * URL-encoded, both dates included). The base address is the system property
 * stocks2.download.ukinvesting.url, by default https://uk.investing.com.
 * <p>
 * Answer: an HTML page holding &lt;table id="history"&gt; with a header row, then one row per
 * day: &lt;tr&gt;&lt;td&gt;02/01/2024&lt;/td&gt;&lt;td&gt;123.45&lt;/td&gt;&lt;/tr&gt;. A page without
 * that table (an unknown symbol) fails the download.
 * These request and answer forms are the stand-in's in stubs/, not necessarily the real site's.
 */
public final class UkInvestingDownload extends Download
{
	private static final DateTimeFormatter UK_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private static final ExecutorService ONE_AT_A_TIME = Executors.newSingleThreadExecutor(r ->
	{
		final Thread thread = new Thread(r, "UK Investing download");
		thread.setDaemon(true);
		return thread;
	});

	private static WebDriver browser;

	public UkInvestingDownload(final Security sec, final String symbol)
	{
		super(sec, symbol);
	}

	@Override
	protected String baseUrl()
	{
		return System.getProperty("stocks2.download.ukinvesting.url", "https://uk.investing.com");
	}

	@Override
	public String getUrl()
	{
		final LocalDate today = LocalDate.now();
		return provider + "/equities/" + URLEncoder.encode(symbol, StandardCharsets.UTF_8) + "-historical-data?from=" + UK_DATE.format(today.minusMonths(1)) + "&to=" + UK_DATE.format(today);
	}

	@Override
	public ExecutorService newExecutor()
	{
		return ONE_AT_A_TIME;
	}

	@Override
	protected void read(final DownloadBatch target) throws Exception
	{
		if (browser == null)
		{
			browser = new HtmlUnitDriver();
			SeleniumDrivers.drivers.add(browser);
		}

		browser.get(getUrl());

		final List<WebElement> rows = browser.findElements(By.cssSelector("table#history tr"));

		if (rows.isEmpty())
		{
			throw new IOException("No price table found at " + getUrl());
		}

		for (final WebElement row : rows)
		{
			final List<WebElement> cells = row.findElements(By.tagName("td"));

			// The header row has th cells only.
			if (cells.size() >= 2)
			{
				final LocalDate date = LocalDate.parse(cells.get(0).getText().trim(), UK_DATE);
				target.valuesByKey.put(DateUtil.toDateInt(date), Double.parseDouble(cells.get(1).getText().trim().replace(",", "")));
			}
		}
	}
}

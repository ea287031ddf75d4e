package stocks2.fetch.providers.yahoo;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.apache.commons.lang3.tuple.Triple;

import app.format.DateUtil;
import stocks2.core.currency.Security;
import stocks2.download.Download;
import stocks2.download.DownloadBatch;

/**
 * Yahoo! Finance: the last month of closing prices, with the dividends and splits of that time.
 * <p>
 * Request: GET {base}/v8/history/{symbol}?from=YYYY-MM-DD&to=YYYY-MM-DD (symbol URL-encoded,
 * both dates included). The base address is the system property stocks2.download.yahoo.url,
 * by default https://query1.finance.yahoo.com.
 * <p>
 * Answer: CSV, a header line "type,date,value", then one line per item:
 * "price,2024-01-02,123.45" (close), "dividend,2024-03-01,0.12" (amount per share on the
 * ex-date) or "split,2024-05-01,2" (new shares per old share). Prices go to valuesByKey
 * (yyyymmdd -> close); dividends and splits to pending as Triple(type, yyyymmdd, value).
 * These request and answer forms are the stand-in's in stubs/, not necessarily the real site's.
 */
public class PartialPriceDownload extends Download
{
	public PartialPriceDownload(final Security sec, final String symbol)
	{
		super(sec, symbol);
	}

	@Override
	protected final String baseUrl()
	{
		return System.getProperty("stocks2.download.yahoo.url", "https://query1.finance.yahoo.com");
	}

	protected LocalDate from()
	{
		return LocalDate.now().minusMonths(1);
	}

	@Override
	public final String getUrl()
	{
		return provider + "/v8/history/" + URLEncoder.encode(symbol, StandardCharsets.UTF_8) + "?from=" + from() + "&to=" + LocalDate.now();
	}

	@Override
	protected final void read(final DownloadBatch target) throws Exception
	{
		final String[] lines = httpGet(getUrl()).split("\r?\n");

		for (int i = 1; i < lines.length; i++)
		{
			if (lines[i].isBlank())
			{
				continue;
			}

			final String[] cells = lines[i].split(",");

			if (cells.length != 3)
			{
				throw new IOException("Expected type,date,value but found: " + lines[i]);
			}

			final int date = DateUtil.toDateInt(LocalDate.parse(cells[1].trim()));
			final double value = Double.parseDouble(cells[2].trim());

			switch (cells[0].trim())
			{
				case "price" -> target.valuesByKey.put(date, value);
				case "dividend", "split" -> target.pending.add(Triple.of(cells[0].trim(), date, value));
				default -> throw new IOException("Unknown item type: " + lines[i]);
			}
		}
	}
}

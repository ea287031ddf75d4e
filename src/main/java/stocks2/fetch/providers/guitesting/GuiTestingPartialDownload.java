package stocks2.fetch.providers.guitesting;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import app.format.DateUtil;
import stocks2.core.currency.Security;
import stocks2.download.Download;
import stocks2.download.DownloadBatch;

/**
 * For testing the windows against a local price server (see stubs/ in the project): the last
 * month of closing prices.
 * <p>
 * Request: GET {base}/guitesting/prices?symbol={symbol}&from=YYYYMMDD&to=YYYYMMDD (symbol
 * URL-encoded, both dates included). The base address is the system property
 * stocks2.download.guitesting.url, by default http://localhost:8765.
 * <p>
 * Answer: plain text, one "YYYYMMDD close" line per day, e.g. "20240102 123.45".
 */
public class GuiTestingPartialDownload extends Download
{
	public GuiTestingPartialDownload(final Security sec, final String symbol)
	{
		super(sec, symbol);
	}

	@Override
	protected final String baseUrl()
	{
		return System.getProperty("stocks2.download.guitesting.url", "http://localhost:8765");
	}

	protected LocalDate from()
	{
		return LocalDate.now().minusMonths(1);
	}

	@Override
	public final String getUrl()
	{
		return provider + "/guitesting/prices?symbol=" + URLEncoder.encode(symbol, StandardCharsets.UTF_8) + "&from=" + DateUtil.toDateInt(from()) + "&to=" + DateUtil.toDateInt(LocalDate.now());
	}

	@Override
	protected final void read(final DownloadBatch target) throws Exception
	{
		for (final String line : httpGet(getUrl()).split("\r?\n"))
		{
			if (line.isBlank())
			{
				continue;
			}

			final String[] cells = line.trim().split("\\s+");

			if (cells.length != 2)
			{
				throw new IOException("Expected \"YYYYMMDD close\" but found: " + line);
			}

			target.valuesByKey.put(Integer.parseInt(cells[0]), Double.parseDouble(cells[1]));
		}
	}
}

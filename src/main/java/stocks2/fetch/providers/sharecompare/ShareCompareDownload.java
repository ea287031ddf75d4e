package stocks2.fetch.providers.sharecompare;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.format.DateUtil;
import stocks2.core.currency.Security;
import stocks2.download.Download;
import stocks2.download.DownloadBatch;

/**
 * Share Compare: every closing price it holds for the share; both fetch modes read the same.
 * <p>
 * Request: GET {base}/api/prices/{symbol}.json (symbol URL-encoded). The base address is the
 * system property stocks2.download.sharecompare.url, by default https://www.sharecompare.co.uk.
 * <p>
 * Answer: a JSON array of objects {"date": "YYYY-MM-DD", "close": number}, e.g.
 * [{"date": "2024-01-02", "close": 123.45}]. An unknown share is an empty array or status 404.
 * These request and answer forms are the stand-in's in stubs/, not necessarily the real site's.
 */
public final class ShareCompareDownload extends Download
{
	private static final Pattern ROW = Pattern.compile("\\{\\s*\"date\"\\s*:\\s*\"([0-9-]+)\"\\s*,\\s*\"close\"\\s*:\\s*([-+0-9.eE]+)\\s*}");

	public ShareCompareDownload(final Security sec, final String symbol)
	{
		super(sec, symbol);
	}

	@Override
	protected String baseUrl()
	{
		return System.getProperty("stocks2.download.sharecompare.url", "https://www.sharecompare.co.uk");
	}

	@Override
	public String getUrl()
	{
		return provider + "/api/prices/" + URLEncoder.encode(symbol, StandardCharsets.UTF_8) + ".json";
	}

	@Override
	protected void read(final DownloadBatch target) throws Exception
	{
		final String body = httpGet(getUrl()).trim();

		if (!body.startsWith("[") || !body.endsWith("]"))
		{
			throw new IOException("Expected a JSON array of prices but found: " + body);
		}

		final Matcher row = ROW.matcher(body);

		while (row.find())
		{
			target.valuesByKey.put(DateUtil.toDateInt(LocalDate.parse(row.group(1))), Double.parseDouble(row.group(2)));
		}
	}
}

package stocks2.download;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import log.Log;
import stocks2.core.currency.FxPair;
import stocks2.core.currency.Security;
import stocks2.download.request.DownloadRequest;

/**
 * One fetch of one symbol's data from one provider. Subclasses build the address and read the
 * answer into a DownloadBatch; run() reports each step to the manager, which passes it on to the
 * trackers.
 */
public abstract class Download implements Runnable
{
	private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).followRedirects(HttpClient.Redirect.NORMAL).build();

	private final Security security;

	public final String symbol;

	/**
	 * Two downloads of the same class and key fetch the same data.
	 */
	public final String key;

	/**
	 * The address of the site this download reads, from the provider's setting; null for a
	 * placeholder.
	 */
	public final String provider;

	public DownloadType type;
	public boolean grouped;
	public DownloadManager manager;
	public volatile boolean enqueued;
	public DownloadRequest request;
	public volatile boolean cancelled;
	public volatile DownloadBatch batch;

	public final Reporter reporter = new Reporter();

	protected Download(final Security sec, final String symbol)
	{
		this.security = sec;
		this.symbol = symbol;
		this.key = symbol;
		this.provider = baseUrl();
	}

	public final Security getSecurity()
	{
		return security;
	}

	/**
	 * Read from a setting by the provider's class; null by default. Called from the constructor,
	 * so it must not use the subclass's fields.
	 */
	protected String baseUrl()
	{
		return null;
	}

	/**
	 * Built from provider, symbol and mode only, so it can be shown before a security exists.
	 * Null by default.
	 */
	public String getUrl()
	{
		return null;
	}

	/**
	 * Fetches the data into the batch.
	 */
	protected void read(final DownloadBatch target) throws Exception
	{
		throw new IOException("There is no way to download " + title());
	}

	public String title()
	{
		return security == null ? symbol : security.shortName + " (" + symbol + ")";
	}

	@Override
	public String toString()
	{
		return title();
	}

	/**
	 * A new thread per download; a provider that must not be asked twice at once returns a shared
	 * single-thread executor instead.
	 */
	public ExecutorService newExecutor()
	{
		return Executors.newVirtualThreadPerTaskExecutor();
	}

	/**
	 * The batch is published only once it is complete, and a cancelled download publishes nothing.
	 */
	@Override
	public final void run()
	{
		if (cancelled)
		{
			manager.cancel(this);
			return;
		}

		manager.start(this);

		final DownloadBatch result = new DownloadBatch(this);

		try
		{
			read(result);
		}
		catch (final Exception e)
		{
			manager.fail(this, e);
			return;
		}

		// An inverted pair's symbol quotes the base currency first, so its rates are turned over.
		if (security instanceof FxPair pair && pair.inverted)
		{
			result.valuesByKey.replaceAll((date, rate) -> 1 / rate);
		}

		if (cancelled)
		{
			manager.cancel(this);
			return;
		}

		batch = result;
		manager.finish(this);
		reporter.finished(this);
	}

	/**
	 * GETs the address and returns the body; any status but 200 fails.
	 */
	protected static String httpGet(final String url) throws IOException, InterruptedException
	{
		final HttpRequest get = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(60)).GET().build();
		final HttpResponse<String> response = HTTP.send(get, HttpResponse.BodyHandlers.ofString());

		if (response.statusCode() != 200)
		{
			throw new IOException("HTTP status " + response.statusCode() + " from " + url);
		}

		return response.body();
	}

	/**
	 * Logs each step and passes it on to the request the download serves.
	 */
	public final class Reporter
	{
		public void started(final Download download)
		{
			Log.info("Downloading " + download.title() + " from " + download.getUrl());
			request.started(download);
		}

		public void finished(final Download download)
		{
			Log.info("Downloaded " + download.batch.valuesByKey.size() + " price(s) and " + download.batch.pending.size() + " other item(s) for " + download.title());
			request.finished(download);
		}

		public void failed(final Download download, final Exception e)
		{
			Log.logException("Couldn't download " + download.title() + " from " + download.getUrl(), e);
			request.failed(download, e);
		}

		public void cancelled()
		{
			Log.info("Cancelled the download of " + title());
			request.cancelled();
		}
	}
}

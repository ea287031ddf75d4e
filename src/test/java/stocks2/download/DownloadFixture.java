package stocks2.download;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import app.db.Database;
import app.format.DateUtil;
import app.ui.FxThread;
import stocks2.core.PortlyApp;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.store.CoreData;
import stocks2.download.request.DownloadRequest;
import stubs.PriceSiteStub;

/**
 * What the download tests share: the stand-in price site (stubs/) serving the given data rows, the
 * providers' address settings pointed at it, an in-memory model behind PortlyApp, a copy of the
 * shipped main.db (for download_status), and a download manager wired as the program wires it.
 */
public final class DownloadFixture implements AutoCloseable
{
	public final PriceSiteStub site;
	public final CoreData model;
	public final DownloadManager manager;

	public DownloadFixture(final Path dir, final String... dataRows) throws Exception
	{
		// Formats needs a locale with a country before its first use.
		Locale.setDefault(Locale.UK);

		final Path data = dir.resolve("prices.csv");
		Files.write(data, List.of(dataRows));
		site = PriceSiteStub.start(0, data);

		for (final String provider : List.of("yahoo", "sharecompare", "ukinvesting", "guitesting"))
		{
			System.setProperty("stocks2.download." + provider + ".url", site.baseUrl());
		}

		final Path db = dir.resolve("main.db");

		try (InputStream shipped = DownloadFixture.class.getResourceAsStream("/main.db"))
		{
			Files.copy(shipped, db);
		}

		Database.instance = new Database(db.toString());

		final PortlyApp app = new PortlyApp();
		model = new CoreData(false);
		final Field field = PortlyApp.class.getDeclaredField("model");
		field.setAccessible(true);
		field.set(app, model);

		manager = new DownloadManager();

		// The trackers store what was downloaded on the JavaFX thread.
		FxThread.start();
	}

	/**
	 * Waits until what the downloads handed to the JavaFX thread has run.
	 */
	public static void settle() throws Exception
	{
		final CompletableFuture<Void> done = new CompletableFuture<>();
		Platform.runLater(() -> done.complete(null));
		done.get(30, TimeUnit.SECONDS);
	}

	@Override
	public void close()
	{
		site.close();
	}

	public static RegularSecurity security(final int id, final PriceProvider provider, final String symbol)
	{
		final RegularSecurity security = (RegularSecurity) Security.create(SecurityType.RegularSecurity);
		security.recordId = id;
		security.shortName = "Security " + id;
		security.priceProvider = provider;
		security.priceSymbol = symbol;
		security.diviProvider = CorpActionProvider.NONE;
		return security;
	}

	/**
	 * The date so many days before today, as the data file writes it.
	 */
	public static String day(final int daysAgo)
	{
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	/**
	 * The same date as a price key.
	 */
	public static int key(final int daysAgo)
	{
		return DateUtil.toDateInt(LocalDate.now().minusDays(daysAgo));
	}

	/**
	 * Runs the request for the securities as the download buttons do.
	 */
	public Waiter download(final DownloadType type, final FetchMode mode, final Security... securities)
	{
		final Waiter request = new Waiter(type, mode);
		manager.enqueueAll(request, List.of(securities));
		return request;
	}

	/**
	 * Runs a test download, which is not tracked between runs.
	 */
	public Waiter test(final FetchMode mode, final Security security, final DataProvider provider, final String symbol)
	{
		final Waiter request = new Waiter(DownloadType.PricesOnly, mode);
		manager.downloadNonPersistent(request, security, provider, symbol);
		return request;
	}

	/**
	 * Adds a download_status row, as an earlier successful download of the security would.
	 */
	public void succeededBefore(final Security security, final long timestamp) throws Exception
	{
		try (Connection connection = Database.getConnection(); PreparedStatement statement = connection.prepareStatement("insert into download_status (data_type, security_id, timestamp, symbol) values (0, ?, ?, ?)"))
		{
			statement.setInt(1, security.recordId);
			statement.setLong(2, timestamp);
			statement.setString(3, security.priceSymbol);
			statement.executeUpdate();
		}

		manager.priceTracker.loadStatusFromDatabase();
	}

	public static List<String> statusRows() throws Exception
	{
		final List<String> rows = new ArrayList<>();

		try (Connection connection = Database.getConnection(); Statement statement = connection.createStatement(); ResultSet row = statement.executeQuery("select data_type, security_id, symbol from download_status"))
		{
			while (row.next())
			{
				rows.add(row.getInt(1) + " " + row.getInt(2) + " " + row.getString(3));
			}
		}

		return rows;
	}

	/**
	 * A request that lets the test wait for its downloads and see the order they started in.
	 */
	public static final class Waiter extends DownloadRequest
	{
		public final List<Download> started = Collections.synchronizedList(new ArrayList<>());
		public final List<Exception> failures = Collections.synchronizedList(new ArrayList<>());
		private final LinkedBlockingQueue<Download> ended = new LinkedBlockingQueue<>();

		public Waiter(final DownloadType type, final FetchMode fetchMode)
		{
			super(type, fetchMode);
		}

		@Override
		public void started(final Download download)
		{
			started.add(download);
		}

		@Override
		public void finished(final Download download)
		{
			ended.add(download);
		}

		@Override
		public void failed(final Download download, final Exception e)
		{
			failures.add(e);
			ended.add(download);
		}

		/**
		 * The next download of this request to end; a finished one has been taken by the
		 * trackers by then.
		 */
		public Download next() throws InterruptedException
		{
			final Download download = ended.poll(60, TimeUnit.SECONDS);
			assertNotNull(download, "no download ended");
			return download;
		}
	}
}

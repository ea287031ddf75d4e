package stocks2.core;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.IntSupplier;

import log.Log;
import stocks2.core.store.CoreData;

/**
 * Caps on how much the database may hold, since every row is kept in memory. The caps are read
 * from limits.properties in the data folder (keys portfolios, securities, transactions and
 * records, the last one for the three together); a missing file or key leaves that count uncapped.
 */
public final class SizeLimits
{
	public static final SizeLimits instance = new SizeLimits();

	private int maxPortfolios = Integer.MAX_VALUE;
	private int maxSecurities = Integer.MAX_VALUE;
	private int maxTransactions = Integer.MAX_VALUE;
	private int maxRecords = Integer.MAX_VALUE;

	public void load(Path dataDirectory) throws IOException
	{
		Path file = dataDirectory.resolve("limits.properties");
		if (!Files.exists(file))
		{
			return;
		}
		var props = new Properties();
		try (Reader in = Files.newBufferedReader(file))
		{
			props.load(in);
		}
		maxPortfolios = read(props, "portfolios", maxPortfolios);
		maxSecurities = read(props, "securities", maxSecurities);
		maxTransactions = read(props, "transactions", maxTransactions);
		maxRecords = read(props, "records", maxRecords);
	}

	private static int read(Properties props, String key, int fallback)
	{
		String value = props.getProperty(key);
		return value == null ? fallback : Integer.parseInt(value.trim());
	}

	public boolean fitsPortfolios(int added)
	{
		return fits("portfolios", maxPortfolios, added, () -> model().portfolios.entries().size());
	}

	public boolean fitsSecurities(int added)
	{
		return fits("securities", maxSecurities, added, () -> model().currencyStore.entries().size());
	}

	public boolean fitsTransactions(int added)
	{
		return fits("transactions", maxTransactions, added, () -> model().transactions.entries().size());
	}

	/**
	 * Checks the cap on portfolios, securities and transactions together.
	 */
	public boolean allows(int added)
	{
		return fits("records", maxRecords, added, () -> model().portfolios.entries().size()
				+ model().currencyStore.entries().size() + model().transactions.entries().size());
	}

	// The count is only taken when a cap is set, so an uncapped check needs no loaded model.
	private static boolean fits(String what, int max, int added, IntSupplier count)
	{
		if (max == Integer.MAX_VALUE)
		{
			return true;
		}
		int now = count.getAsInt();
		if ((long) now + added <= max)
		{
			return true;
		}
		Log.warning("Can't add " + added + " more " + what + ": the data folder's limits.properties allows "
				+ max + " and there are " + now + " already");
		return false;
	}

	private static CoreData model()
	{
		return PortlyApp.getInstance().getModel();
	}
}

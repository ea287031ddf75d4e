/*
 * Coordinates price and corporate-action downloads for securities. Three trackers turn requests
 * into Download tasks: one for prices, one for corporate actions and one for non-persistent
 * one-off fetches. Tasks are ordered so the least recently fetched run first, and each runs on its
 * own executor. Tasks report back through start, finish, fail and cancel, which route to the
 * trackers by the grouped flag and type. These then rebuild a combined Progress and publish it to
 * listeners, and reset the trackers once everything is done. Enqueueing and the task callbacks are
 * synchronized on the manager.
 */
package stocks2.download;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;
import org.openqa.selenium.WebDriver;

import log.Log;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.fetch.download2.CorpActionDownloadTracker;
import stocks2.download2.DownloadTracker;
import stocks2.fetch.download2.NonPersistentTracker;
import stocks2.download2.PriceDownloadTracker;
import stocks2.fetch.download2.Progress;
import stocks2.fetch.download2.Tracker;
import stocks2.download.request.DownloadRequest;
import stocks2.fetch.selenium.SeleniumDrivers;
import ui.Disposable;

@SuppressWarnings("DuplicatedCode")
public class DownloadManager implements Disposable
{
	public static DownloadManager instance = new DownloadManager();

	public final DownloadTracker priceTracker;
	public final DownloadTracker corpActionTracker;

	private Tracker nonPersistentTracker;

	/**
	 * Holds each executor created by runJobs; this class only adds to it.
	 */
	private final HashSet<ExecutorService> activeServices = new HashSet<>();

	/**
	 * Latest combined Progress of all three trackers; update compares its fraction with 1.0.
	 */
	private Progress snapshot = new Progress();

	private ListenerNotifier eventBus = new ListenerNotifier();

	public DownloadManager()
	{
		this(new PriceDownloadTracker(true),
		     new CorpActionDownloadTracker(true),
		     new NonPersistentTracker());
	}

	private DownloadManager(final PriceDownloadTracker priceDownloadTracker, final CorpActionDownloadTracker corpActionDownloadTracker, final NonPersistentTracker nonPersistentTracker)
	{
		priceTracker = priceDownloadTracker;
		corpActionTracker = corpActionDownloadTracker;
		this.nonPersistentTracker = nonPersistentTracker;
	}

	public synchronized void enqueueAll(final DownloadRequest config, final Collection<Security> secs)
	{
		final List<Download> tasks = new ArrayList<>();

		for (final Security sec : secs)
		{
			// Each security uses its own stored providers and symbols.
			collectJobs(config, sec, sec.priceProvider, sec.priceSymbol, sec.diviProvider, sec.diviSymbol, tasks);
		}

		startJobs(tasks);
	}

	public synchronized void enqueueWithCorpActions(final DownloadRequest config, final Security sec, final DataProvider priceProvider, final String priceSymbol, final DataProvider diviProvider, final String diviSymbol)
	{
		final List<Download> tasks = new ArrayList<>();

		collectJobs(config, sec, priceProvider, priceSymbol, diviProvider, diviSymbol, tasks);

		startJobs(tasks);
	}

	/**
	 * Ungrouped tasks belong only to the non-persistent tracker. finish, start, fail and cancel
	 * route them there by the grouped flag.
	 */
	public synchronized void downloadNonPersistent(final DownloadRequest config, @NotNull final Security sec, final DataProvider priceProvider, final String priceSymbol)
	{
		// The task keeps the request's own type, unlike grouped tasks, which get a per-tracker
		// type. A null result means there is nothing to start.
		final Download task = nonPersistentTracker.requestDownload(config, sec, priceProvider, priceSymbol);

		if (task != null)
		{
			task.type = config.type;
			task.grouped = false;
			task.manager = this;
			task.enqueued = true;

			startJobs(List.of(task));
		}
	}

	private void collectJobs(final DownloadRequest config, final Security sec, final DataProvider priceProvider, final String priceSymbol, final DataProvider diviProvider, final String diviSymbol, final List<Download> taskList)
	{
		Download priceTask = null;
		Download diviTask = null;

		// Prices and corporate actions are requested from their own trackers; a null result means
		// no task for that side.
		if (config.type.includesPrices)
		{
			priceTask = priceTracker.requestDownload(config, sec, priceProvider, priceSymbol);

			if (priceTask != null)
			{
				priceTask.type = DownloadType.PricesOnly;
				priceTask.grouped = true;
				priceTask.manager = this;
				priceTask.enqueued = true;
			}
		}

		if (config.type.includesCorpActions)
		{
			diviTask = corpActionTracker.requestDownload(config, sec, diviProvider, diviSymbol);

			if (diviTask != null)
			{
				diviTask.type = DownloadType.CorpActionsOnly;
				diviTask.grouped = true;
				diviTask.manager = this;
				diviTask.enqueued = true;
			}
		}

		// When both sides got the same task class with equal keys, one task serves both. It
		// becomes type Both, is added to the list once, and is marked waiting in both trackers, so
		// the type flags later route its callbacks to both.
		if ((priceTask != null) && (diviTask != null) && priceTask.getClass().equals(diviTask.getClass()))
		{
			if (priceTask.key.equals(diviTask.key))
			{
				diviTask = priceTask;
				priceTask.type = DownloadType.Both;
			}
		}

		if (priceTask != null)
		{
			taskList.add(priceTask);
			priceTracker.markWaiting(priceTask);
		}

		if (diviTask != null)
		{
			if (diviTask != priceTask)
			{
				taskList.add(diviTask);
			}

			corpActionTracker.markWaiting(diviTask);
		}
	}

	private void startJobs(final List<Download> tasks)
	{
		// With nothing to start, no snapshot is taken or published.
		if (tasks.isEmpty())
		{
			return;
		}

		// The snapshot is taken after collectJobs has marked the tasks waiting and before any of
		// them runs.
		takeSnapshot();

		runJobs(sortJobs(tasks));
	}

	private void runJobs(final List<Download> tasks)
	{
		for (final Download task : tasks)
		{
			// Each task gets its own executor from newExecutor, and the executor is recorded
			// before the task is submitted.
			final ExecutorService svc = task.newExecutor();

			activeServices.add(svc);
			svc.execute(task);
		}
	}

	private List<Download> sortJobs(final Collection<Download> tasks)
	{
		final List<Pair<Download, Long>> pairs = new ArrayList<>();

		for (final Download task : tasks)
		{
			final Security sec = task.getSecurity();

			// A security with no status in a tracker counts as timestamp 0, so securities never
			// fetched sort first.
			final long pricesLastFetched = priceTracker.getStatus(sec) == null ? 0 : priceTracker.getStatus(sec).timestamp;
			final long ptLastFetched = corpActionTracker.getStatus(sec) == null ? 0 : corpActionTracker.getStatus(sec).timestamp;

			long timestamp = 0;

			// A Both task takes the older of its two times; prices fetched at 500 and corporate
			// actions at 300 give 300.
			if (task.type.includesCorpActions && task.type.includesPrices)
			{
				timestamp = Math.min(pricesLastFetched, ptLastFetched);
			}
			else if (task.type.includesPrices)
			{
				timestamp = pricesLastFetched;
			}
			else if (task.type.includesCorpActions)
			{
				timestamp = ptLastFetched;
			}

			pairs.add(Pair.of(task, timestamp));
		}

		// Ascending by timestamp, least recently fetched first. List.sort is stable, so ties keep
		// their input order.
		pairs.sort(Comparator.comparing((Pair<Download, Long> p) -> p.getRight()));

		return pairs.stream().map(Pair::getLeft).collect(Collectors.toList());
	}

	@Override
	public void onDispose()
	{
		final String message = "Shutting down " + SeleniumDrivers.drivers.size() + " Selenium driver(s)";
		Log.blankLine();
		// Quits every registered Selenium driver.
		SeleniumDrivers.drivers.forEach(WebDriver::quit);
	}

	public final synchronized void finish(final Download download)
	{
		// A grouped task goes to the price and/or corporate-action tracker according to its type
		// flags, so a Both task reaches both. An ungrouped task goes only to the non-persistent
		// tracker.
		if (download.grouped)
		{
			if (download.type.includesPrices)
			{
				priceTracker.finish(download);
			}

			if (download.type.includesCorpActions)
			{
				corpActionTracker.finish(download);
			}
		}
		else
		{
			nonPersistentTracker.finish(download);
		}

		// Every state change republishes progress and may trigger a reset.
		update();
	}

	public final synchronized void start(final Download task)
	{
		// The task's reporter hears of the start before any tracker state changes. fail and cancel
		// follow the same pattern.
		task.reporter.started(task);

		if (task.grouped)
		{
			if (task.type.includesPrices)
			{
				priceTracker.start(task);
			}

			if (task.type.includesCorpActions)
			{
				corpActionTracker.start(task);
			}
		}
		else
		{
			nonPersistentTracker.start(task);
		}

		update();
	}

	public final synchronized void fail(final Download task, final Exception e)
	{
		task.reporter.failed(task, e);

		if (task.grouped)
		{
			if (task.type.includesPrices)
			{
				priceTracker.fail(task);
			}

			if (task.type.includesCorpActions)
			{
				corpActionTracker.fail(task);
			}
		}
		else
		{
			nonPersistentTracker.fail(task);
		}

		update();
	}

	public final synchronized void cancel(final Download t)
	{
		t.reporter.cancelled();

		if (t.grouped)
		{
			if (t.type.includesPrices)
			{
				priceTracker.cancel(t);
			}

			if (t.type.includesCorpActions)
			{
				corpActionTracker.cancel(t);
			}
		}
		else
		{
			nonPersistentTracker.cancel(t);
		}

		update();
	}

	private void update()
	{
		takeSnapshot();

		// Once the combined fraction reaches 1.0, all trackers are reset, so the next batch counts
		// from zero.
		if (snapshot.fractionDone() >= 1.0)
		{
			rebuild();
		}
	}

	private void rebuild()
	{
		priceTracker.reset();
		corpActionTracker.reset();
		nonPersistentTracker.reset();

		takeSnapshot();
	}

	private void takeSnapshot()
	{
		// Sums the three trackers' stats into a fresh Progress, stores it as the snapshot and
		// sends it to every listener.
		final Progress total = new Progress();

		priceTracker.addStats(total);
		corpActionTracker.addStats(total);
		nonPersistentTracker.addStats(total);

		snapshot = total;

		eventBus.notifyItemAdded(total);
	}

	/**
	 * Sends listeners a PriorityTask carrying only the given fraction. It is not stored as the
	 * snapshot and takes no lock.
	 */
	public final void publishProgress(final double fraction)
	{
		final PriorityTask task = new PriorityTask(this, fraction);

		eventBus.notifyItemAdded(task);
	}

	public final void addListener(final DownloadListener listener)
	{
		eventBus.addConsumer(listener);
	}

	/**
	 * Returns a copy of input plus the FX pairs of every cash holding, and a cash holding must be
	 * a PrimaryCurrency for the cast to succeed. Duplicates are kept, so an FX pair already in
	 * input appears twice.
	 */
	public static List<Security> expandGroups(final List<Security> input, final List<Security> holdings)
	{
		final List<Security> result = new ArrayList<>(input);

		for (final Security sec : holdings)
		{
			if (sec.isCash())
			{
				result.addAll((((PrimaryCurrency) sec).getFxPairs()));
			}
		}

		return result;
	}
}

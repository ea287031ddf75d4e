package stocks2.download2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.db.Database;
import app.db.Statements;
import app.format.StockMath;
import log.Log;
import stocks2.core.currency.Security;
import stocks2.download.DataProvider;
import stocks2.download.Download;
import stocks2.download.DownloadStatus;
import stocks2.download.DownloadType;
import stocks2.download.EmptyTask;
import stocks2.download.FetchMode;
import stocks2.download.request.DownloadRequest;

/**
 * Tracks one entry per security, keyed by its record id. Entries are immutable and are replaced in
 * the map rather than changed, so each transition is a single put or compute.
 */
public abstract class DownloadTracker extends BaseDownloadTracker {

    private DownloadType dataType;

    protected final ConcurrentMap<Integer, TrackedDownload> downloads = new ConcurrentHashMap<>();

    /** Whether DownloadStatus objects need to be persisted to the database */
    private final boolean persistent;

    public DownloadTracker(DownloadType dataType, boolean persistent) {
        this.dataType = dataType;
        this.persistent = persistent;
    }

    /**
     * Does nothing for non-persistent trackers. Each row becomes a NotStarted entry with no task.
     * On failure it logs and returns, and the map keeps whatever rows were read before the error.
     */
    public final void loadStatusFromDatabase() {
        if (!persistent) {
            return;
        }
        Log.system("Initialising the download tracker table (" + dataType.ordinal() + ")");
        String sql = "select * from download_status where data_type = " + dataType.ordinal();
        long startTime = System.currentTimeMillis();
        int rowCounter = 0;
        try (Connection connection = Database.getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    StatusRecord status = new StatusRecord(resultSet, dataType);
                    TrackedDownload existing = downloads.get(status.securityId);
                    // Several rows may share a security id. The newest timestamp wins, and on a
                    // tie the row read first is kept.
                    if (existing == null || status.timestamp > existing.lastGood.timestamp) {
                        // The task must be null here because TrackedDownload rejects a NotStarted
                        // entry that has a task.
                        downloads.put(status.securityId, new TrackedDownload(null, DownloadStatus.NotStarted, status));
                    }
                    rowCounter++;
                }
                long endTime = System.currentTimeMillis();
                long elapsedMillis = endTime - startTime;
                Log.system("    Loading " + StockMath.pluralize(rowCounter, "record") + " from the download_status table took " + elapsedMillis + " milliseconds");
            }
        } catch (Exception e) {
            Log.warning("A problem was detected while trying to load the prior download status from the database");
            Statements.logError(sql, e);
        }
    }

    /**
     * Marks an enqueued download request as waiting, keeping the last good status if there is one.
     */
    public final void markWaiting(Download task) {
        assert task.enqueued;
        // compute runs atomically per key, so a concurrent status change can't be lost. A security
        // seen for the first time starts with no last good status.
        downloads.compute(task.getSecurity().recordId, (id, existing) -> {
            if (existing == null) {
                return new TrackedDownload(task);
            } else {
                return new TrackedDownload(task, DownloadStatus.Waiting, existing.lastGood);
            }
        });
    }

    /**
     * Returns the status of the last successful download, or {@code null} if we don't have one
     */
    public final StatusRecord getStatus(Security forSecurity) {
        TrackedDownload existing = getTracked(forSecurity);
        return existing == null ? null : existing.lastGood;
    }

    /**
     * Adds every tracked download request to a set of DownloadStats
     */
    @Override
    public final void addStats(DownloadStats allStats) {
        for (TrackedDownload entry : downloads.values()) {
            entry.addTo(allStats);
        }
    }

    /**
     * Determines if a new request for 'provider / symbol' will actually do anything, or
     * whether it can be safely ignored. A partial request for a security without a prior
     * successful download is promoted to a full one. New requests which are functionally
     * identical to prior pending/completed requests are ignored.
     */
    @Override
    public final Download requestDownload(DownloadRequest request, Security security, DataProvider provider, String symbol) {
        // Automatic providers and missing symbols produce no task. A null return means there is
        // nothing to enqueue.
        if (provider.automatic || symbol == null || symbol.isEmpty()) return null;

        FetchMode mode = request.fetchMode;
        // A partial fetch needs an earlier successful download to build on. Without one, the
        // request becomes a full fetch.
        if (mode == FetchMode.Partial && getStatus(security) == null) {
            String message = "Promoting partial to full for " + security.shortName;
            Log.system(message);
            mode = FetchMode.Full;
        }

        Download download = provider.createTask(security, symbol, mode);
        if (download == null) {
            return null;
        }

        // The request must be attached before the comparison below, because a later call reads it
        // back as prior.request.fetchMode.
        download.request = request;

        // Figure out if we already have a save-able download request for the same data
        TrackedDownload existing = getTracked(download.getSecurity());
        boolean saveWorthy = true;
        if (existing != null && existing.download != null) {
            Download prior = existing.download;
            // A new task is kept only if it differs in task class or provider, upgrades a partial
            // fetch to full, or replaces a failed or cancelled one. Otherwise it duplicates the
            // pending or finished task and null is returned. Entries without a task, such as those
            // loaded from the database or reset, always accept the new task.
            saveWorthy = download.getClass() != prior.getClass() ||
                        !download.provider.equals(prior.provider) ||
                        (prior.request.fetchMode == FetchMode.Partial && download.request.fetchMode == FetchMode.Full) ||
                        existing.state == DownloadStatus.Failed || existing.state == DownloadStatus.Cancelled;
            if (saveWorthy) {
                // Cancel the prior download, unless it covers both data types
                if (prior.type != DownloadType.Both) {
                    cancel(existing);
                }
            }
        }

        return saveWorthy ? download : null;
    }

    /**
     * Cancels a download request, marking it as Cancelled
     */
    public final void cancel(TrackedDownload entry) {
        // Entries without a task are left as they are.
        if (entry == null || entry.download == null) return;
        // The placeholder task keeps the entry counted in the stats as finished. It also makes the
        // next request see a Cancelled state. Because it is a different object, late status
        // updates from the cancelled task fail the identity check in onStatusChanged.
        downloads.put(entry.download.getSecurity().recordId,
                new TrackedDownload(EmptyTask.EMPTY, DownloadStatus.Cancelled, entry.lastGood));
        // This only sets a flag on the old task. The task itself has to notice it and stop.
        entry.download.cancelled = true;
    }

    public final TrackedDownload getTracked(Security security) {
        return downloads.get(security.recordId);
    }

    @Override
    protected final void onStatusChanged(Download download, DownloadStatus newStatus) {
        assert download.enqueued;
        TrackedDownload tracked = getTracked(download.getSecurity());
        // This compares object identity, so updates from superseded or cancelled tasks are
        // dropped.
        if (tracked == null || tracked.download != download) {
            // Ignore updates for a download that is no longer the tracked one
            return;
        }

        // The last good status changes only on success. Failures and intermediate states carry the
        // old one forward.
        StatusRecord status = tracked.lastGood;
        if (newStatus == DownloadStatus.Succeeded) {
            status = createStatus(download);
        }

        TrackedDownload newState = new TrackedDownload(download, newStatus, status);
        if (!downloads.replace(download.getSecurity().recordId, tracked, newState)) {
            // The entry was cancelled or replaced after the check above
            return;
        }

        // This runs for every accepted change, including Waiting and Running, not only terminal
        // states.
        onDownloadFinished(download, newStatus);
    }

    protected void onDownloadFinished(Download download, DownloadStatus newStatus) {}

    /**
     * Detaches the download request from every tracked entry, keeping its state and last good status
     */
    @Override
    public final void reset() {
        // The hook runs before tasks are detached, so subclasses can still read each entry's task
        // and result.
        onReset();
        // After this, entries keep their state but have no task, so addTo no longer counts them.
        downloads.replaceAll((id, entry) -> new TrackedDownload(null, entry.state, entry.lastGood));
    }

    protected void onReset() {}

    /**
     * A failed save is logged only. The record is still returned and kept in memory.
     */
    private StatusRecord createStatus(Download download) {
        StatusRecord status = new StatusRecord(download, dataType);
        if (persistent) {
            try {
                status.save();
            } catch (SQLException e) {
                Log.logException("Couldn't save download status to the database", e);
            }
        }
        return status;
    }

    /**
     * Cancels all tracked download requests - note that this method only marks the requests
     * as cancelled.
     */
    public final void cancelAll() {
        // This takes a snapshot first, because cancel puts new entries into the map during the
        // loop.
        HashSet<TrackedDownload> allTasks = new HashSet<>(this.downloads.values());
        for (TrackedDownload task : allTasks) {
            cancel(task);
        }
    }

}

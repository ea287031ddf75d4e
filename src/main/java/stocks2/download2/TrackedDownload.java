package stocks2.download2;

import stocks2.download.Download;
import stocks2.download.DownloadStatus;

/**
 * An immutable snapshot of one security's download. Every state change builds a new instance.
 */
public final class TrackedDownload {

    /** The latest download request for a security's prices - those currently enqueued or in progress */
    public final Download download;

    /** The download state of the most recent download request that's waiting in the queue, or has been completed */
    public final DownloadStatus state;

    /** The time-stamped status of the last successful download request for a security's prices */
    public final StatusRecord lastGood;

    public TrackedDownload(Download download, DownloadStatus state, StatusRecord lastGood) {
        // A NotStarted entry must not hold a task.
        if (state == DownloadStatus.NotStarted && download != null) {
            throw new IllegalStateException();
        }
        this.download = download;
        this.state = state;
        this.lastGood = lastGood;
    }

    /** Use this constructor for a download that has just been enqueued */
    public TrackedDownload(Download download) {
        this(download, DownloadStatus.Waiting, null);
    }

    @Override
    public final String toString() {
        String infoText = (download == null ? null : download.toString()) + " / " + state + " / " +
                (lastGood == null ? "never completed" : "last good symbol = " + lastGood.symbol);
        return infoText;
    }

    /**
     * Only entries with a task count. Waiting counts as pending. Running counts as pending plus
     * 0.2 progress. Every other state adds 1 progress. For example, one waiting, one running and
     * one succeeded entry give total 3, pending 2, progress 1.2 and succeeded 1.
     */
    protected final void addTo(DownloadStats all) {
        if (download != null) {
            all.total++;
            if (state == DownloadStatus.Waiting) {
                all.pending++;
            } else if (state == DownloadStatus.Running) {
                all.pending++;
                all.progress += 0.2;  // Assume it is 20% done
            } else {
                all.progress += 1;
                if (state == DownloadStatus.Succeeded) {
                    all.succeeded++;
                } else if (state == DownloadStatus.Failed) {
                    all.failed++;
                }
            }
        }
    }
}

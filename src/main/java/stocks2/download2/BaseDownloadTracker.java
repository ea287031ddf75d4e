/*
 * Turns each of the four lifecycle calls a tracker receives into one DownloadStatus passed to
 * onStatusChanged. Because those calls are final, a subclass handles every change in one method.
 */
package stocks2.download2;

import stocks2.download.Download;
import stocks2.download.DownloadStatus;
import stocks2.fetch.download2.Tracker;

/**
 * Turns the manager's lifecycle calls into status changes.
 */
public abstract class BaseDownloadTracker implements Tracker {

    @Override
    public final void start(Download download) {
        onStatusChanged(download, DownloadStatus.Running);
    }

    @Override
    public final void finish(Download download) {
        onStatusChanged(download, DownloadStatus.Succeeded);
    }

    @Override
    public final void fail(Download download) {
        onStatusChanged(download, DownloadStatus.Failed);
    }

    @Override
    public final void cancel(Download download) {
        onStatusChanged(download, DownloadStatus.Cancelled);
    }

    /**
     * Gets Running from start, Succeeded from finish, Failed from fail and Cancelled from cancel.
     */
    protected abstract void onStatusChanged(Download download, DownloadStatus newStatus);
}

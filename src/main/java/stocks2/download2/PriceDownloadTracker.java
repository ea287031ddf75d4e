/*
 * After a batch of price downloads, the downloaded prices are checked against each security's
 * stored price history before they are saved. When the tracker resets, each entry whose download
 * succeeded is diffed. Small differences are written at once. Larger ones become choices logged
 * for the user, and each choice's callback applies and saves its own history later. Full downloads
 * go through applyChanges and partial ones through mergeChanges; both keep flagged prices when
 * merging. Changed histories are gathered and saved together on the JavaFX thread.
 */
package stocks2.download2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

import log.Action;
import log.ChoiceAction;
import log.ChoiceGroup;
import log.Log;
import app.measure.Pair2;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Security;
import stocks2.core.price2.Price;
import stocks2.core.price2.PriceDiffVisitor;
import stocks2.core.price2.PriceHistory;
import stocks2.download.DataProvider;
import stocks2.download.Download;
import stocks2.download.DownloadBatch;
import stocks2.download.DownloadManager;
import stocks2.download.DownloadStatus;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.download.PartialDiffReport;
import stocks2.download.request.DownloadRequest;
import stocks2.util.ActionLabels;

public final class PriceDownloadTracker extends DownloadTracker {

    /**
     * The flag goes to the base tracker, which only writes status records to the database when it
     * is set.
     */
    public PriceDownloadTracker(boolean persistent) {
        super(DownloadType.PricesOnly, persistent);
    }

    /**
     * The base reset calls this before it detaches every download from its entry, so task and
     * batch can still be read here.
     */
    @Override
    public final void onReset() {
        List<PriceHistory> changes = new ArrayList<>();  // Collect price changes here, so we can save all values at the end

        for (TrackedDownload entry : downloads.values()) {
            TrackedDownload download = entry;
            Download task;
            // Entries with no attached download, or in any state other than Succeeded (Failed,
            // Cancelled, Waiting), are skipped.
            if ((task = download.download) == null || download.state != DownloadStatus.Succeeded) {
                continue;
            }

            // The downloaded data and the existing model values are compared
            DownloadBatch batch = task.batch;
            Security security = task.getSecurity();
            PriceHistory priceHistory = PortlyApp.getInstance().getModel().priceStore.priceFor(security);

            PriceDiffVisitor diff;
            // This reads the request's mode, not the mode the task was created with. A partial
            // request that requestDownload promoted to full still reports Partial, so it takes the
            // partial branch.
            if (task.request.fetchMode == FetchMode.Full) {
                diff = new PriceDiffVisitor();
                diff.diff(priceHistory.entryMap(), batch.valuesByKey);
                // Example: 2 changed and 0 removed are merged silently; 3 changed, or any removed
                // price, prompts the user instead.
                if (diff.changed <= 2 && diff.removed == 0) {
                    // A couple of changed prices are simply overwritten with the newer values. Only ask the user
                    // if there are several changes, or if previous prices are missing from the new (full) download.
                    applyChanges(priceHistory, batch, MergeMode.Merge);
                } else {
                    // There are several differences between the newly-downloaded prices and the prices in the DB
                    Log.info("");
                    Log.info("For {ACTION}, there's already some price history stored in the database", ActionLabels.labelsFor(batch.job.getSecurity()));
                    Log.indent();
                    Log.info("Before saving the results of the download, please choose what you'd like to do with these existing prices :");
                    Log.info("(You can see a {ACTION} of the differences before deciding)", new Action("full report", () -> new PartialDiffReport(batch).finish()));
                    // The three choices below share one group. Their callbacks run only when the
                    // user picks one, after this loop has finished.
                    ChoiceGroup group = new ChoiceGroup();
                    // The callback saves its own history because the saveAll at the end of onReset
                    // has already run. At that point the history had no changes, so it was
                    // skipped.
                    Log.info("• {ACTION} : overlay the new prices on top of the existing ones", new ChoiceAction("Merge", group, () -> {
                        applyChanges(priceHistory, batch, MergeMode.Merge);
                        saveAll(Collections.singleton(priceHistory));
                    }));
                    // Replace clears the whole history first, so flagged prices and dates missing
                    // from the download are lost too.
                    Log.info("• {ACTION} : delete all existing prices and replace them with the new ones", new ChoiceAction("Replace", group, () -> {
                        applyChanges(priceHistory, batch, MergeMode.Replace);
                        saveAll(Collections.singleton(priceHistory));
                    }));
                    Log.info("• {ACTION} : don't make any changes", new ChoiceAction("Do nothing", group, () -> {}));
                    Log.unindent();
                }
            } else {
                // Partial download: changes to flagged prices are not counted
                diff = new PriceDiffCounter(this);
                diff.diff(priceHistory.entryMap(), batch.valuesByKey);
                // Removed prices don't count here, only changes. Example: 3 changed unflagged
                // prices prompt the user, while any number of changes to flagged prices do not.
                if (diff.changed <= 2) {
                    // A couple of changed prices are simply overwritten with the newer values
                    mergeChanges(priceHistory, batch, MergeMode.Merge);
                } else {
                    // There are several differences between the newly-downloaded prices and the prices in the DB
                    Log.info("");
                    Log.info("For {ACTION}, differences were found between the newly-downloaded prices and the existing prices in your database", ActionLabels.labelsFor(batch.job.getSecurity()));
                    Log.indent();
                    Action viewDiffs = new Action("(view detailed diffs here)", () -> new PartialDiffReport(batch).finish());
                    Log.info("There were " + diff.changed + " diffs across a total of " + batch.valuesByKey.size() + " downloaded prices", viewDiffs);
                    Log.info("Please choose what action you'd like to take : ");
                    // Copied into a local before the choices are built. The "Accept new only"
                    // option is offered only when the diff reported added prices.
                    int numAdded = diff.added;
                    ChoiceGroup group = new ChoiceGroup();
                    Log.info("• {ACTION} : accept all the changes (overwrite existing prices where necessary)", new ChoiceAction("Accept all", group, () -> {
                        mergeChanges(priceHistory, batch, MergeMode.Merge);
                        saveAll(Collections.singleton(priceHistory));
                    }));
                    if (numAdded > 0) {
                        Log.info("• {ACTION} : accept the new prices but don't overwrite existing ones", new ChoiceAction("Accept new only", group, () -> {
                            mergeChanges(priceHistory, batch, MergeMode.Add);
                            saveAll(Collections.singleton(priceHistory));
                        }));
                    }
                    // Offer a full refresh when the provider creates a different kind of task for full downloads
                    DataProvider currentPriceProvider = batch.job.getSecurity().priceProvider;
                    // Two tasks are built only so their classes can be compared. Neither is
                    // enqueued.
                    Download possibleFullRefresh = currentPriceProvider.createTask(batch.job.getSecurity(), batch.job.getSecurity().priceSymbol, FetchMode.Partial);
                    Download availableFullRefresh = batch.job.getSecurity().priceProvider.createTask(batch.job.getSecurity(), batch.job.getSecurity().priceSymbol, FetchMode.Full);
                    // A full refresh is offered only when the provider returns a different task
                    // class for a full fetch than for a partial one. A provider that returns null
                    // for either mode gets no such option.
                    boolean fullRefreshAvailable = possibleFullRefresh != null && availableFullRefresh != null && (possibleFullRefresh.getClass() != availableFullRefresh.getClass());
                    if (fullRefreshAvailable) {
                        Log.info("• {ACTION} : Request a fresh download of the entire price history", new ChoiceAction("Full refresh", group, () -> {
                            // A new full prices-only request goes to the download manager for this
                            // one security. It does not change the current batch.
                            DownloadManager.instance.enqueueAll(new DownloadRequest(DownloadType.PricesOnly, FetchMode.Full), Collections.singleton(batch.job.getSecurity()));
                        }));
                    }
                    Log.info("• {ACTION} : don't make any changes", new ChoiceAction("Do nothing", group, () -> {}));
                    Log.unindent();
                }
            }

            // Collected for saving below
            changes.add(priceHistory);
        }

        // Persist the price changes to the database
        saveAll(changes);
    }

    /**
     * Only histories with pending changes are saved, in one call, on the JavaFX thread because the
     * store tells open windows. A SQL failure is logged, not thrown.
     */
    private static void saveAll(Collection<PriceHistory> histories) {
        // Each history with pending changes is wrapped in a Pair2 for the store's updateAll.
        List<Pair2<PriceHistory, PriceHistory>> updates = new ArrayList<>();
        for (PriceHistory history : histories) {
            if (history.hasChanges()) {
                updates.add(new Pair2<>(history));
            }
        }
        if (!updates.isEmpty()) {
            // The list is built now but saved later on the JavaFX thread. An exception there is
            // logged and goes no further.
            Platform.runLater(() -> {
                try {
                    String message = "About to save " + updates.size() + " sets of price updates to the database";
                    Log.blankLine();
                    PortlyApp.getInstance().getModel().priceStore.updateAll(updates);
                    Log.info("Done saving and broadcasting " + updates.size() + " price update(s)");
                } catch (Exception e) {
                    Log.logException("Couldn't save the latest prices to the database :", e);
                }
            });
        }
    }

    /**
     * Used for partial downloads. Merge overwrites every existing price that isn't flagged; Add
     * only fills dates with no stored price. Example: with Add, a downloaded date that already has
     * a price is skipped even if the values differ. Replace is rejected.
     */
    private static void mergeChanges(PriceHistory priceHistory, DownloadBatch batch, MergeMode mode) {
        if (mode == MergeMode.Replace) {
            throw new IllegalStateException();
        }
        for (Map.Entry<Integer, Double> control : batch.valuesByKey.entrySet()) {
            int mdy = control.getKey();
            double newPrice = control.getValue();
            Price existing = priceHistory.getEntry(mdy);
            if (existing != null) {
                // Flagged prices are never overwritten in either mode, and dates with no stored
                // entry are always written.
                if (mode == MergeMode.Add || existing.flagged) {
                    continue;
                }
            }
            priceHistory.setPrice(mdy, newPrice, false);
        }
    }

    /**
     * Used for full downloads. Merge writes every downloaded price except over a flagged one,
     * while Replace empties the history and then writes every downloaded price. Add is rejected.
     */
    private static void applyChanges(PriceHistory priceHistory, DownloadBatch batch, MergeMode mode) {
        if (mode == MergeMode.Add) {
            throw new IllegalStateException();
        }
        if (mode == MergeMode.Replace) {
            priceHistory.deleteAll();
        }
        for (Map.Entry<Integer, Double> control : batch.valuesByKey.entrySet()) {
            int mdy = control.getKey();
            double newPrice = control.getValue();
            // After Replace the history is empty, so the flagged-price lookup is needed only when
            // merging.
            if (mode == MergeMode.Merge) {
                Price existing = priceHistory.getEntry(mdy);
                if (existing != null && existing.flagged) {
                    continue;
                }
            }
            priceHistory.setPrice(mdy, newPrice, false);
        }
    }
}

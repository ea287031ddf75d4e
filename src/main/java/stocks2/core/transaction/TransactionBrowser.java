/*
 * Shows the portfolio's transactions in a deletable table and routes user actions to editors and
 * bulk updates. Rows come from the store set by onPofoUpdated, are sorted by date in loadItems,
 * and can be narrowed by the hide-future check box through extraPredicate. Trade events reach the
 * table through modelListener and add, remove or refilter rows and footers, while the other
 * callbacks just refresh. onHide registers listeners on the portfolio's stores and onDispose
 * removes them. Key presses and the context menu build a PositionMap from the selection for
 * PositionActions; the map kept by the menu is passed through filterByDependency in
 * onWindowHidden.
 */
package stocks2.core.transaction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

import app.format.Messages;
import app.format.StockMath;
import app.measure.MeasureRegistry;
import app.measure.Pair2;
import app.timeline.Timeline;
import app.ui.SeparatedContextMenu;
import app.ui.UiFactory;
import stocks2.core.PortlyApp;
import stocks2.core.accounts.Account;
import stocks2.core.config.ConfigSettings;
import stocks2.core.model.SessionTransaction;
import stocks2.core.filter.AccountListener;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.CollectionConsumer;
import stocks2.core.filter.FilteredPofoListener;
import stocks2.core.filter.FilteredPriceListener;
import stocks2.core.filter.MessageListener;
import stocks2.core.filter.NoopCollectionListener;
import stocks2.core.filter.TradeBatchListener;
import stocks2.core.filter.TradeListener;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.columns.PositionMap;
import stocks2.core.columns.PositionMapView;
import stocks2.core.currency.Security;
import stocks2.core.tags.Tag;
import stocks2.core.transaction.records.corporate.CorporateAction;
import stocks2.gui.PositionActions;
import stocks2.gui.SelectionContext;
import stocks2.tables.DeletableTable;
import stocks2.importer2.TransactionImportWindow;
import stocks2.util.ActionLabels;

/**
 * List of transactions attached to the portfolio.
 */
public final class TransactionBrowser extends DeletableTable
        implements
        TradeListener,
        CollectionConsumer,
        MessageListener,
        BatchHandler,
        AccountListener,
        TradeBatchListener {

    /**
     * Null until onPofoUpdated runs; loadItems, the import button, key handling and the context
     * menu all dereference it.
     */
    private PortfolioTransactionStore model;

    /**
     * Position map built by the last context menu; onWindowHidden and the next menu build pass it
     * to filterByDependency and clear it.
     */
    private PositionMapView selectionEditor;

    /**
     * If set, this will hide all future-dated transactions. The initial state comes from settings.
     */
    private final CheckBox hideFutureCheck;

    /**
     * Both wrappers forward events to this table; the constructor calls excludePending on each
     * before they are registered.
     */
    private final FilteredPriceListener refreshListener = new FilteredPriceListener(this);

    private final FilteredPofoListener modelListener = new FilteredPofoListener(this);

    public TransactionBrowser(CoreData portfolio) {

        super(portfolio, true, Messages.get("TransactionBrowser.help"));

        refreshListener.excludePending();

        modelListener.excludePending();

        hideFutureCheck = new CheckBox("Hide future-dated txns ?");
        hideFutureCheck.setSelected(
                PortlyApp.getInstance().getSettings().getBoolean(ConfigSettings.hideFutureTransactions));
        // Each toggle rebuilds the table predicate and applies it again, so extraPredicate is read
        // with the new state.
        hideFutureCheck.setOnAction(e -> applyFilter(buildPredicate()));

        skinProperty().addListener((source, old, current) -> {
            // The header row node exists only once a skin is installed, so its height is set from
            // the skin listener rather than in the constructor.
            Pane headerRow = (Pane) lookup("TableHeaderRow");
            headerRow.setPrefHeight(55d);
        });
    }

    @Override
    protected final void buildToolbar() {

        Button importButton = new Button(Messages.get("TransactionBrowser.import"));
        importButton.setOnAction(e -> {
            new TransactionImportWindow(model.portfolioId).show();
        });

        toolBar.getChildren().add(importButton);

        // Order of the toolbar: the import button first, then the inherited buttons, then a spacer
        // pushing the check box to the far end.
        super.buildToolbar();

        toolBar.getChildren().addAll(UiFactory.newSpacer(), hideFutureCheck);
    }

    @Override
    protected final MeasureRegistry createColumnSpec() {
        return TransactionColumns.INSTANCE;
    }

    @Override
    protected final boolean handleKeyPress(KeyEvent event) {

        // With any modifier held, the key goes straight to the base class and position actions are
        // never tried.
        if (event.isControlDown() || event.isShiftDown() || event.isAltDown()) {
            return super.handleKeyPress(event);
        }

        if (!getSelectionModel().getSelectedItems().isEmpty()) {

            PositionMap retVal = TransactionUtils.buildPositionMap(
                    model,
                    getSelectionModel().getSelectedItems());

            SelectionContext context = new SelectionContext(getModel());
            // buildPositionMap keys each position by account, instrument and bucket.
            context.singleSecurity = true;

            SelectionContext rowPopulator = context.withItems(retVal.getPositions());

            boolean finished = new PositionActions().handleKey(event, rowPopulator);

            // filterByDependency with the no-op listener runs whether or not PositionActions
            // handled the key, before the result is returned.
            retVal.filterByDependency(NoopCollectionListener.INSTANCE);

            if (finished) {
                return true;
            }
        }

        // Keys not handled by position actions, or pressed with nothing selected, fall through to
        // the base class.
        return super.handleKeyPress(event);
    }

    @Override
    protected final void onWindowHidden() {

        if (selectionEditor != null) {

            selectionEditor.filterByDependency(NoopCollectionListener.INSTANCE);
            selectionEditor = null;
        }
    }

    /**
     * Additional "actions" are provided on the context menu.
     */
    @Override
    protected final void populateContextMenu(
            SeparatedContextMenu actionsMenu,
            TableCell cellForActionPopup) {

        // Exactly one selected row adds clone and view-security items; one or more add the
        // move-to-account and move-to-bucket menus and the position actions.
        int selectionCount = getSelectionModel().getSelectedItems().size();

        // Cloning is offered only for a single transaction that is not automatic. The clone opens
        // in copy mode.
        if (selectionCount == 1) {

            // Captured when the menu is built, so the clone action uses this row even if the
            // selection changes before the click.
            Transaction selectedTxn = (Transaction) getSelectionModel().getSelectedItem();

            if (selectedTxn != null && !selectedTxn.kind.automatic) {

                MenuItem clone = new MenuItem("Clone this row...");

                actionsMenu.addItem(clone);

                clone.setOnAction(e -> {

                    // No row is edited; the selected transaction is the clone source and copyMode
                    // is true.
                    openEditor(selectedTxn.kind, null, selectedTxn, true);
                });
            }
        }

        if (selectionCount > 0) {

            String accMenuLabel = "Move transaction"
                    + (selectionCount > 1 ? "s" : "") + " to account";

            Menu accountMenu = new Menu(accMenuLabel);

            actionsMenu.addItem(accountMenu);

            // One item per account in the account store; each item applies the same account to
            // every selected row through bulkUpdate.
            for (Account account : getPortfolio().accountStore.entries()) {

                MenuItem item = new MenuItem(account.name);

                // Every selected row is cast to Transaction2. bulkUpdate removes only
                // CorporateAction rows first.
                item.setOnAction(e -> bulkUpdate((txn -> ((Transaction2) txn).account1 = account)));

                accountMenu.getItems().add(item);
            }

            String bucketMenuLabel = "Move transaction"
                    + (selectionCount > 1 ? "s" : "") + " to bucket";

            Menu bucketMenu = new Menu(bucketMenuLabel);

            actionsMenu.addItem(bucketMenu);

            // The default tag is listed first, followed by the tags under the bucket group.
            List<Tag> buckets = new ArrayList<>();

            buckets.add(Tag.defaultTag);

            buckets.addAll(getPortfolio().tagStore.listByParent(Tag.bucket.groupId));

            for (Tag bucket : buckets) {

                MenuItem item = new MenuItem(bucket.shortName);

                item.setOnAction(e -> bulkUpdate((txn -> ((Transaction2) txn).strategy = bucket)));

                bucketMenu.getItems().add(item);
            }
        }
        if (selectionCount == 1) {

            MenuItem detail = new MenuItem(Messages.get("view security dialog"));

            actionsMenu.addItem(detail);

            detail.setOnAction(e -> {

                // Unlike clone, this reads the selection when the item is clicked. A transaction
                // without an instrument shows its currency instead.
                Transaction selectedTxn = (Transaction) getSelectionModel().getSelectedItem();

                Security instrument = selectedTxn.getInstrument();

                if (instrument == null) {
                    instrument = selectedTxn.getCurrency();
                }

                ActionLabels.showSecurity(instrument, statusBar.getDialog());
            });
        }
        if (selectionCount > 0) {

            // Kept in a field so onWindowHidden can release it. It is replaced each time the menu
            // is built, after the map of an earlier build is released the same way.
            onWindowHidden();
            selectionEditor = TransactionUtils.buildPositionMap(model, getSelectionModel().getSelectedItems());

            SelectionContext context = new SelectionContext(getModel());
            // buildPositionMap keys each position by account, instrument and bucket.
            context.singleSecurity = true;

            SelectionContext rowPopulator = context.withItems(selectionEditor.getPositions());

            new PositionActions().addMenuItems(actionsMenu, rowPopulator);
        }
    }

    @Override
    protected final Predicate extraPredicate() {

        // Null when the box is unchecked. When checked, only non-null transactions dated today or
        // earlier stay, e.g. with today 100 a dateKey of 101 is hidden and 100 is kept.
        return hideFutureCheck.isSelected()
                ? (Predicate<Transaction>) transaction -> transaction != null && transaction
                        .getDateKey() <= Timeline.getCurrent().today
                : null;
    }

    @Override
    public final void addRow() {

        // Rows cannot be inserted directly; new transactions come from the add menus.
        statusBar.warning(Messages.get("table.ins not supported"));
    }

    @Override
    protected final void onItemsDeleted(List items) {

        getPortfolio().transactions.deleteAll(items);
    }

    @Override
    protected final String buildDeleteMessage(
            List selected,
            List removed) {

        // The note is added only when more than one row was selected and fewer are removable, e.g.
        // 3 selected and 2 removed; a single selection never gets it.
        boolean sysGenerated = selected.size() > 1 && removed.size() != selected.size();

        return "You are about to delete"
                + " " + StockMath.pluralize(removed.size(), "transaction")
                + " from the portfolio"
                + (sysGenerated ? " (note that some of the selected rows"
                        + " cannot be removed directly because they are system generated)" : "")
                + ".\n\nThis operation cannot be undone. Are you sure you want to proceed ?";
    }

    @Override
    protected final void onItemActivated(SessionTransaction item) {

        Transaction transaction = (Transaction) item;

        // A null activation is rejected with IllegalArgumentException before any editor opens.
        if (transaction == null) {
            throw new IllegalArgumentException();
        }

        // Opens the editor on the existing row, with no clone source and copyMode false.
        openEditor(transaction.kind, transaction, null, false);
    }

    private void openEditor(
            TransactionType type,
            Transaction selected,
            Transaction cloneFrom,
            boolean copyMode) {

        TransactionUtils.openEditor(
                model,
                type,
                selected,
                cloneFrom,
                copyMode,
                this::onItemActivated,
                statusBar);
    }

    /**
     * Builds the add-new menu contents: five trade types at the top, a separator, then submenus
     * for cash, crypto, tax, miscellaneous and a dividend note. A fresh set is created on every
     * call, so createAddButton and createAddMenuItem each get their own items.
     */
    private List reapplyFilter() {

        List items = new ArrayList<>();

        items.add(createMenuItem(TransactionType.Buy));
        items.add(createMenuItem(TransactionType.Sell));
        items.add(createMenuItem(TransactionType.SecurityTransfer));
        items.add(createMenuItem(TransactionType.ReceiveGift));
        items.add(createMenuItem(TransactionType.GiveGift));

        items.add(new SeparatorMenuItem());

        Menu cashMenu = new Menu("Cash movement");

        cashMenu.getItems().add(createMenuItem(TransactionType.CashDeposit));
        cashMenu.getItems().add(createMenuItem(TransactionType.CashWithdrawal));
        cashMenu.getItems().add(createMenuItem(TransactionType.CashTransfer));
        cashMenu.getItems().add(createMenuItem(TransactionType.CashInterest));
        cashMenu.getItems().add(createMenuItem(TransactionType.OneOffPayment));

        items.add(cashMenu);

        Menu cryptoMenu = new Menu("Crypto specific");

        cryptoMenu.getItems().add(createMenuItem(TransactionType.CryptoTransfer));
        cryptoMenu.getItems().add(createMenuItem(TransactionType.SendCrypto));
        cryptoMenu.getItems().add(createMenuItem(TransactionType.CryptoStakingReward));
        cryptoMenu.getItems().add(createMenuItem(TransactionType.CryptoAirDrop));

        items.add(cryptoMenu);

        Menu taxMenu = new Menu("Tax adjustments");

        taxMenu.getItems().add(createMenuItem(TransactionType.EqualisationAdjustment));

        items.add(taxMenu);

        Menu miscMenu = new Menu("Miscellaneous stuff");

        miscMenu.getItems().add(createMenuItem(TransactionType.CashAdjustment));
        miscMenu.getItems().add(createMenuItem(TransactionType.SecurityAdjustment));

        items.add(miscMenu);

        Menu corpMenu = new Menu("Dividends & corporate actions");

        // The dividends submenu holds only this disabled note and offers no transaction type.
        MenuItem info = new MenuItem("Please add any dividends to the relevant security !");
        info.setDisable(true);

        corpMenu.getItems().add(info);

        items.add(corpMenu);

        return items;
    }

    private MenuItem createMenuItem(TransactionType type) {

        MenuItem item = new MenuItem(type.description);

        // The current selection is read at click time and passed as cloneFrom, with no row edited
        // and copyMode false.
        item.setOnAction(e -> openEditor(type, null,
                (Transaction) getSelectionModel().getSelectedItem(), false));

        return item;
    }

    /**
     * The button that opens up the "add new transaction" menu from on top of the browser.
     */
    @Override
    protected final Button createAddButton() {

        Button button = new Button();
        button.setText(Messages.get("table.add new"));

        SeparatedContextMenu addMenu = new SeparatedContextMenu();

        // The menu is filled once, when the button is created.
        addMenu.getItems().addAll(reapplyFilter());

        button.setOnMouseClicked(e -> {

            // Shown 10 pixels right of and below the click point, owned by the status bar's
            // dialog.
            addMenu.show(statusBar.getDialog(),
                    e.getScreenX() + 10, e.getScreenY() + 10);
        });

        return button;
    }

    @Override
    protected final MenuItem createAddMenuItem() {

        Menu addMenu = new Menu("Add new transaction");

        addMenu.getItems().addAll(reapplyFilter());

        return addMenu;
    }

    @Override
    protected final String describeCount(int n) {
        return StockMath.pluralize(n, "transaction");
    }

    /**
     * Applies fn to a copy of each selected non-corporate-action transaction and sends all
     * original/copy pairs to the store in a single updateAll call.
     */
    private void bulkUpdate(Consumer<Transaction> fn) {

        List<Transaction> allSelected
                = new ArrayList<>(getSelectionModel().getSelectedItems());

        if (allSelected.isEmpty()) {
            return;
        }

        // CorporateAction rows are dropped; if nothing else is selected a warning is shown and no
        // update is sent.
        List<Transaction> selectedNonFlux = allSelected.stream()
                .filter(txn -> !(txn instanceof CorporateAction))
                .toList();

        if (selectedNonFlux.isEmpty()) {
            statusBar.warning("Can't update system-generated transactions");
            return;
        }

        List<Pair2> txnChanges = new ArrayList<>();

        selectedNonFlux.forEach(selected -> {

            // The change is applied to a copy; the store receives original and copy as a pair
            Transaction cloned = (Transaction) selected.getEntity();

            fn.accept(cloned);

            txnChanges.add(new Pair2(selected, cloned));
        });

        try {
            // One call for all pairs; a failure is reported on the status bar and not rethrown.
            getPortfolio().transactions.updateAll(txnChanges);
        } catch (Exception e) {
            statusBar.error("Bulk update failed", e);
        }
    }

    @Override
    public final void onTradesAdded(Collection items) {

        // Added and removed rows change masterItems directly and then the footers are recreated
        // and recalculated; onTradesChanged refilters instead.
        masterItems.addAll(items);

        createFooterField();
        updateFooters();
    }

    @Override
    public final void onTradesChanged(Collection items) {

        applyFilter(buildPredicate());

        createFooterField();
    }

    @Override
    public final void onTradesRemoved(Collection allDeleted) {

        masterItems.removeAll(allDeleted);

        createFooterField();
        updateFooters();
    }

    @Override
    public final void consume(Collection allUpdated) {

        refresh();
    }

    @Override
    public final void onPairAdded(Pair2 changes) {

        refresh();
    }

    @Override
    public final void onPairRemoved(Pair2 changes) {

        // Only removal of a bucket tag refreshes the table; second is cast to Tag.
        if (((Tag) changes.second).isBucket()) {
            refresh();
        }
    }

    @Override
    public final void handleBatch(Collection collection) {
        refresh();
    }

    @Override
    protected final List loadItems() {

        List<Transaction> items = new ArrayList<>(model.getTransactions());

        // Sorted by dateKey alone; List.sort is stable, so transactions on the same date keep the
        // store's order and sequenceNo is not used.
        items.sort(Comparator.comparing(e -> e.getDateKey()));

        return items;
    }

    @Override
    public final void onDispose() {

        // Detaches modelListener from the current store before removing the four store
        // registrations made in onHide.
        enableFilter();

        getPortfolio().accountStore.removeListener(this);
        getPortfolio().currencyStore.removeListener(refreshListener);
        getPortfolio().tagStore.removeListener(this);

        getPortfolio().priceInfiller.removeConsumer(this);
    }

    @Override
    public final void onHide() {

        // Registers this table and refreshListener on the account, currency and tag stores and the
        // price infiller; onDispose removes the same four.
        getPortfolio().accountStore.addListener(this);
        getPortfolio().currencyStore.addListener(refreshListener);
        getPortfolio().tagStore.addListener(this);

        getPortfolio().priceInfiller.addConsumer(this);
    }

    @Override
    public final void onPofoUpdated(PortfolioTransactionStore newModel) {

        // The listener is detached from the previous store first, so its events stop reaching the
        // table, then attached to the new store before rows are rebuilt.
        enableFilter();

        this.model = newModel;

        this.model.addTradeListener(modelListener);

        rebuildItems();
    }

    /**
     * Detaches the listener from the current model, if any.
     */
    private void enableFilter() {

        // model is null on the first onPofoUpdated, so there is nothing to detach.
        if (model != null) {
            this.model.removeTradeListener(modelListener);
        }
    }
}

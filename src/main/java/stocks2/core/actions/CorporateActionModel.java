package stocks2.core.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import app.format.EntryGroups;
import stocks2.common.HoldingKey;
import stocks2.core.hypo.PositionKey;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;
import stocks2.util.HoldingQuantities;

/**
 * Generates a portfolio's virtual transactions from the corporate actions of the securities it
 * holds. Each round leaves in pending the transactions to insert and to delete; the portfolio
 * applies them and hands their ledger entries back through applyChanges, which starts the next
 * round, until a round changes nothing. A holding's transactions are regenerated whenever its
 * entries change, so a split's new shares reach the actions that follow it.
 */
public final class CorporateActionModel {

    public EntryGroups pending = new EntryGroups();

    private PositionKey key;

    private PortfolioTransactionStore portfolio;

    private final Map<HoldingKey, HoldingQuantities> rows = new LinkedHashMap<>();

    /**
     * The virtual transactions in the ledger, by the holding whose actions produced them.
     */
    private final Map<HoldingKey, List<stocks2.core.transaction.records.corporate.CorporateAction>> generated = new HashMap<>();

    private final Set<Transaction> virtual = Collections.newSetFromMap(new IdentityHashMap<>());

    private final Set<HoldingKey> dirty = new LinkedHashSet<>();

    public CorporateActionModel(PositionKey key) {
        this.key = key;
    }

    public void setPortfolio(PortfolioTransactionStore portfolio) {
        this.portfolio = portfolio;
    }

    public void addObjects(Collection entries) {
        applyChanges(entries, null, null);
    }

    public void clearAndRefresh() {
        pending = new EntryGroups();
    }

    /**
     * added and removed are ledger entries. The change tracker reports an updated transaction as
     * its old entries removed and its new ones added, so updated is never read.
     */
    public void applyChanges(Collection added, Collection updated, Collection removed) {
        Map<HoldingKey, Set<LedgerEntry>> changed = new LinkedHashMap<>();
        if (removed != null) {
            for (LedgerEntry entry : (Collection<LedgerEntry>) removed) {
                childrenOf(changed, entry).remove(entry);
            }
        }
        if (added != null) {
            for (LedgerEntry entry : (Collection<LedgerEntry>) added) {
                childrenOf(changed, entry).add(entry);
            }
        }
        changed.forEach((holding, children) -> rows.get(holding).setChildren(children));
        dirty.addAll(changed.keySet());
        regenerate();
    }

    /**
     * Regenerates the transactions of the holdings that match.
     */
    public void markMatching(Predicate<HoldingQuantities> predicate) {
        rows.forEach((holding, row) -> {
            if (predicate.test(row)) {
                dirty.add(holding);
            }
        });
        regenerate();
    }

    public void setSelection(PositionKey key) {
        this.key = key;
        dirty.addAll(rows.keySet());
        regenerate();
    }

    /**
     * The entry's holding is changed; an override also changes the holding of its template's
     * security, whose generated transaction it replaces.
     */
    private Set<LedgerEntry> childrenOf(Map<HoldingKey, Set<LedgerEntry>> changed, LedgerEntry entry) {
        if (entry.transaction instanceof stocks2.core.transaction.records.corporate.CorporateAction override
                && override.kind.overrideFlag && override.template != null) {
            var holding = new HoldingKey(override.template.getSecurity(), override.account1);
            rows.computeIfAbsent(holding, HoldingQuantities::new);
            changed.computeIfAbsent(holding, k -> new LinkedHashSet<>(rows.get(k).getChildren()));
        }
        var holding = HoldingKey.of(entry);
        rows.computeIfAbsent(holding, HoldingQuantities::new);
        return changed.computeIfAbsent(holding, k -> new LinkedHashSet<>(rows.get(k).getChildren()));
    }

    /**
     * Transactions equivalent to ones already in the ledger stay as they are; the rest are
     * deleted and inserted.
     */
    private void regenerate() {
        for (HoldingKey holding : dirty) {
            List<stocks2.core.transaction.records.corporate.CorporateAction> events = new ArrayList<>();
            for (CorporateAction action : portfolio.context.corpActionStore.entriesFor(holding.security)) {
                action.collectEvents(key, rows.get(holding), events);
            }

            var old = new ArrayList<>(generated.getOrDefault(holding, List.of()));
            var current = new ArrayList<stocks2.core.transaction.records.corporate.CorporateAction>();
            for (var event : events) {
                event.account1 = holding.account;
                event.groupId = portfolio.portfolioId;
                if (isOverridden(event)) {
                    continue;
                }
                var same = old.stream().filter(o -> o.isEquivalent(event)).findFirst();
                if (same.isPresent()) {
                    old.remove(same.get());
                    current.add(same.get());
                } else {
                    current.add(event);
                    virtual.add(event);
                    pending.primaryItems.add(event);
                }
            }
            for (var gone : old) {
                virtual.remove(gone);
                pending.tertiaryItems.add(gone);
            }
            generated.put(holding, current);
        }
        dirty.clear();
    }

    /**
     * Only cash-bearing kinds can be overridden, by a stored override of the same template in the
     * same account.
     */
    private boolean isOverridden(stocks2.core.transaction.records.corporate.CorporateAction event) {
        if (!event.kind.cashBearing) {
            return false;
        }
        for (Transaction txn : portfolio.getTransactions()) {
            if (!virtual.contains(txn) && txn.kind.overrideFlag
                    && txn instanceof stocks2.core.transaction.records.corporate.CorporateAction override
                    && override.template == event.template && override.account1 == event.account1
                    && event.isSameAs(override)) {
                return true;
            }
        }
        return false;
    }
}

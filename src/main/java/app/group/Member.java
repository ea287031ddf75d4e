package app.group;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import stocks2.core.transaction.LedgerEntry;

/**
 * A group of ledger entries that share a key. Subclasses work out their figures in onCommit, which
 * runs after every change to the children.
 */
public abstract class Member {

    private final Object key;
    private final Set<LedgerEntry> children = new LinkedHashSet<>();

    protected Member(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }

    /** The entries in the order they were added. */
    public Set<LedgerEntry> getChildren() {
        return children;
    }

    public Collection<LedgerEntry> getLedgerEntries() {
        return children;
    }

    /** Replaces the children and commits once. */
    public void setChildren(Collection<LedgerEntry> entries) {
        children.clear();
        children.addAll(entries);
        onCommit();
    }

    final void add(LedgerEntry entry) {
        children.add(entry);
    }

    protected abstract void onCommit();
}

package app.group;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import stocks2.core.transaction.LedgerEntry;

/**
 * Sorts objects into groups by the key that keyOf gives them, one group per key.
 *
 * @param <G> the grouping itself
 * @param <K> the key type
 * @param <M> the group type
 */
public abstract class MemberGroups<G, K, M extends Member> {

    protected final Map<K, M> nodesByKey = new LinkedHashMap<>();

    protected abstract K keyOf(Object object);

    protected abstract M createGroup(K key);

    /** Adds each object to its key's group, then commits every group that changed. */
    protected final void addObjects(Collection<? extends LedgerEntry> objects) {
        Set<M> changed = new LinkedHashSet<>();
        for (LedgerEntry object : objects) {
            M group = nodesByKey.computeIfAbsent(keyOf(object), this::createGroup);
            group.add(object);
            changed.add(group);
        }
        for (M group : changed)
            group.onCommit();
    }

    public final Set<K> getKeys() {
        return nodesByKey.keySet();
    }

    public final M getGroup(K key) {
        return nodesByKey.get(key);
    }
}

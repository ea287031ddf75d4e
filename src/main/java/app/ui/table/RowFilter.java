/*
 * Decides which table rows pass using two lists: an item in the excluded list always fails, and a
 * non-empty included list lets only its own items through.
 */
package app.ui.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public final class RowFilter implements Predicate {
	private final List included = new ArrayList<>(), excluded = new ArrayList<>();

	@Override
	public final boolean test(final Object item) {
		// Excluded items never pass; if there are included items, only those pass
		if (excluded.contains(item))
			return false;
		if (!included.isEmpty() && !included.contains(item))
			return false;
		return true;
	}


	/**
	 * Replacing the included set also drops earlier exclusions, so only the given items stay
	 * visible.
	 */
	public final void setIncluded(final Collection items) {
		included.clear();
		included.addAll(items);
		excluded.clear();
	}
	public final void addExcluded(final Collection items) {
		excluded.addAll(items);
	}
	public final void reset() {
		included.clear(); excluded.clear();
	}
	public final boolean hasFilters() {
		return !included.isEmpty() || !excluded.isEmpty();
	}
}

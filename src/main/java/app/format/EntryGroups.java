/*
 * Holds three independent, mutable lists that callers read and change directly through the public
 * fields. The copying constructor starts from three empty lists and adds each non-null collection,
 * so a null argument leaves that list empty. isEmpty, clear and merge each act on all three lists
 * together.
 */
package app.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EntryGroups {

	public final List primaryItems;
	public final List secondaryItems;
	public final List tertiaryItems;

	public EntryGroups() {
		primaryItems = new ArrayList();
		secondaryItems = new ArrayList();
		tertiaryItems = new ArrayList();
	}

	public EntryGroups(Collection primaryList, Collection secondaryList, Collection tertiaryList) {
		this();
		if (primaryList != null)
			primaryItems.addAll(primaryList);
		if (secondaryList != null)
			secondaryItems.addAll(secondaryList);
		if (tertiaryList != null)
			tertiaryItems.addAll(tertiaryList);
	}

	public final boolean isEmpty() {
		return primaryItems.isEmpty() && secondaryItems.isEmpty() && tertiaryItems.isEmpty();
	}

	public final void clear() {
		primaryItems.clear();
		secondaryItems.clear();
		tertiaryItems.clear();
	}

	/**
	 * Appends the other object's entries after this one's, keeping duplicates; a null argument
	 * throws NullPointerException.
	 */
	public final void merge(EntryGroups groups) {
		this.primaryItems.addAll(groups.primaryItems);
		this.secondaryItems.addAll(groups.secondaryItems);
		this.tertiaryItems.addAll(groups.tertiaryItems);
	}
}

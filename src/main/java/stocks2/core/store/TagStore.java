/*
 * Stores tag records under the "tag" table, with lookups that map the reserved ids -1 and -2 to
 * built-in tags and fall back to no tag for unknown ids.
 */
package stocks2.core.store;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import log.Log;
import stocks2.core.model.SessionTransaction;
import stocks2.core.tags.Tag;

public final class TagStore extends DataStore<Tag>
{
	public TagStore(CoreData context, boolean persist)
	{
		super("tag", context, persist, new TagAdapter());
	}

	/**
	 * Never returns null: an unknown id is logged together with opName and replaced by Tag.none.
	 */
	public final Tag findTag(int id, String opName)
	{
		if (id == -1)
		{
			return Tag.none;
		}

		if (id == -2)
		{
			return Tag.defaultTag;
		}

		Tag tag = (Tag) findById(id);

		if (tag == null)
		{
			Log.warning("Invalid tag ID " + id + " found for " + opName
					+ " - will continue loading but this may cause problems later");
			tag = Tag.none;
		}

		return tag;
	}

	public final List<Tag> listByParent(int parentId)
	{
		// Tags of the given parent, skipping those with ordinal -1, sorted by name

		return entries().stream()
				.filter(t -> (t.groupId == parentId && t.ordinal != -1))
				.sorted(Comparator.comparing(t -> t.shortName))
				.collect(Collectors.toList());
	}

	// Factory
	@Override
	public final SessionTransaction createEntry(CoreData context, ResultSet row) throws SQLException
	{
		return new Tag(row);
	}
}

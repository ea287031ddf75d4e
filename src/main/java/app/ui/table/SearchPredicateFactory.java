package app.ui.table;

import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;

/**
 * Allows searching of table contents by simple or/and expressions.
 */
public final class SearchPredicateFactory {

	/**
	 * Constructs a chained predicate for searching an object table for
	 * a user search string, split up into | terms that contain +, &amp; or
	 * space separated terms. A term starting with ! is negated.
	 *
	 * @param formula The raw text the user entered into the search field.
	 * @param matcher Method that will return true for a matching row.
	 * @return A predicate for filtering rows (or null if there is no search term).
	 */
	public static Predicate build(final String formula, final BiFunction matcher) {
		// The prompt text must match the one set in SearchableTable.
		if (formula == null || formula.isEmpty() || formula.equals("Type to search"))
			return null; // no search text entered

		// Terms are lower-cased here, so the matcher receives lower-case terms.
		final String lowered = formula.toLowerCase(Locale.ROOT);
		// Start empty, or-append new (optional) predicates
		Predicate major = null;
		for (final String group : StringUtils.split(lowered, "|")) {
			// Terms that must all match
			Predicate groupPredicate = null;
			// Each of '+', '&' and space separates terms, and runs of separators yield no empty
			// tokens. "a b|!c" means (a and b) or not c.
			for (final String token : StringUtils.split(group, "+& ")) {
				String term;
				final Predicate minor;
				if (!(term = token.trim()).isEmpty()) {
					// Term negation
					if (term.charAt(0) == '!') {
						// Skip a single negation char without term
						if (term.length() == 1)
							continue;
						minor = (r) -> !((boolean) matcher.apply(term.substring(1), r));
					} else {
						minor = (r) -> (boolean) matcher.apply(term, r);
					}
					groupPredicate = groupPredicate == null ? minor : groupPredicate.and(minor);
				}
			}
			// A group made only of bare "!" terms adds nothing. If no group adds anything, the
			// result is null.
			if (groupPredicate != null)
				major = major == null ? groupPredicate : major.or(groupPredicate);
		}
		return major;
	}
}

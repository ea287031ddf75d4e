package app.parse;

/**
 * Base of the text parsers. Failures quote the input, so an import error points at the bad cell.
 */
public abstract class Parser {

	protected static IllegalArgumentException invalid(String what, String text) {
		return new IllegalArgumentException("Unexpected " + what + " [" + text + "]");
	}
}

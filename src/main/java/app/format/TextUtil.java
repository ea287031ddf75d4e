package app.format;

public final class TextUtil {

	/**
	 * Drops a byte-order mark and the surrounding whitespace, which an editor may leave in a text
	 * file and which would otherwise become part of a key or value.
	 */
	public static String clean(String line) {
		return line.replace("\uFEFF", "").strip();
	}
}

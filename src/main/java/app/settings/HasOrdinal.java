package app.settings;

/**
 * A choice that can be kept as its position in a fixed list; enums have this already.
 */
public interface HasOrdinal {

	int ordinal();
}

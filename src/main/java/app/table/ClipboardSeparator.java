/*
 * Chooses whether ClipboardWriter separates fields with commas or with tabs.
 */
package app.table;

public enum ClipboardSeparator {
    CommaSeparated,
    TabSeparated;
}

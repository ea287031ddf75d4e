/*
 * Builds delimited text in one buffer over many calls and puts it on the system clipboard as a
 * plain string. The buffer is never cleared, so each copyToClipboard sends everything appended so
 * far.
 */
package app.table;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

public class ClipboardWriter {
    private ClipboardSeparator separator;
    private StringBuilder buffer = new StringBuilder();

    public ClipboardWriter(ClipboardSeparator separator) {
        this.separator = separator;
    }

    public final void appendSeparator() {
        // Any separator other than CommaSeparated gives a tab, and so does a null separator.
        buffer.append(separator == ClipboardSeparator.CommaSeparated ? "," : "\t");
    }

    public final void appendLine() {
        buffer.append(System.lineSeparator());
    }

    public final void appendText(String text) {
        buffer.append(text);
    }

    public final void appendNumber(double number) {
        buffer.append(number);
    }

    public final void appendValue(Object value) {
        // A null value appends nothing, which leaves an empty field between two separators.
        if (value == null) return;
        // Newlines become spaces so that one value cannot split a row. For comma output, commas
        // are dropped rather than quoted, so "1,250" copies as "1250". For tab output, tabs become
        // spaces.
        var text = value.toString().replaceAll("\n", " ");
        if (separator == ClipboardSeparator.CommaSeparated) {
            text = text.replaceAll(",", "");
        } else {
            text = text.replaceAll("\t", " ");
        }
        buffer.append(text);
    }

    public final void copyToClipboard() {
        var clipboardContent = new ClipboardContent();
        clipboardContent.putString(buffer.toString());
        Clipboard.getSystemClipboard().setContent(clipboardContent);
    }


}

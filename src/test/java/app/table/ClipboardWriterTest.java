/*
 * Checks that a tab typed inside a cell becomes a space when rows are copied as tab-separated
 * text, so it cannot split a field.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.input.Clipboard;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import app.ui.FxThread;

class ClipboardWriterTest {

    @BeforeAll
    static void start() {
        FxThread.start();
    }

    @Test
    void aTabInACellStaysInItsTabSeparatedField() throws Exception {
        CompletableFuture<String> pasted = new CompletableFuture<>();
        // The clipboard is used on the JavaFX thread, and the future carries the pasted text back
        // to the test thread.
        Platform.runLater(() -> {
            var writer = new ClipboardWriter(ClipboardSeparator.TabSeparated);
            writer.appendValue("Buy\tBARC");
            writer.appendSeparator();
            writer.appendValue("500");
            writer.copyToClipboard();
            pasted.complete(Clipboard.getSystemClipboard().getString());
        });
        // The wait is capped at ten seconds, so a stalled JavaFX thread fails the test instead of
        // hanging it.
        assertEquals("Buy BARC\t500", pasted.get(10, TimeUnit.SECONDS));
    }
}

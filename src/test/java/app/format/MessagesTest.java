/*
 * Checks how the shared Messages instance reads key=value text, expands references, rejects
 * repeated keys and reports missing ones.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class MessagesTest {

    /**
     * Every load adds to the one shared instance, so each test uses its own keys and a repeated
     * key throws.
     */
    private static void load(String text) {
        Messages.instance.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void theSharedMessagesAreLoadedOnFirstUse() {
        assertEquals("Add new", Messages.get("table.add new"));
    }

    @Test
    void linesAreKeyEqualsValueWithEarlierKeysExpanded() {
        // The leading byte-order mark is skipped and the trailing space trimmed, and only the
        // first '=' splits key from value. A reference resolves only to a key loaded earlier, so
        // load.later shows as a missing key.
        load("\uFEFFload.app=Tracker \n"
                + "load.sum=a=b\n"
                + "load.title=${load.app} - ${load.later}\n"
                + "load.later=too late\n");
        assertEquals("Tracker", Messages.get("load.app"));
        assertEquals("a=b", Messages.get("load.sum"));
        assertEquals("Tracker - **load.later**", Messages.get("load.title"));
    }

    @Test
    void aRepeatedKeyThrows() {
        load("repeat.key=one\n");
        // The duplicate throws, and the value from the first load is kept.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> load("repeat.key=two\n"));
        assertEquals("Duplicate key: repeat.key", e.getMessage());
        assertEquals("one", Messages.get("repeat.key"));
    }

    @Test
    void aMissingKeyComesBackInAsterisks() {
        assertEquals("**no such key**", Messages.get("no such key"));
    }
}

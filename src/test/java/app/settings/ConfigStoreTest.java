/*
 * Checks that ConfigStore returns each setting's default until a value is set, and that saved
 * values come back after a reload.
 */
package app.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigStoreTest {

    /**
     * A setting made only for this test, with key "years" and a negative default.
     */
    private static final Settings years = new Settings("years", -5);

    @Test
    void unsetKeysReadTheirDefaultAndSetValuesAreKept() {
        ConfigStore store = new ConfigStore();
        // showHelpBoxes defaults to true.
        assertTrue(store.getBoolean(Settings.showHelpBoxes));
        assertEquals(-5, store.get(years));
        store.set(Settings.showHelpBoxes, false);
        store.set(years, 3);
        assertFalse(store.getBoolean(Settings.showHelpBoxes));
        assertEquals(3, store.getInt(years));
    }

    @Test
    void savedValuesAreLoadedBackUnderTheGivenOnes(@TempDir Path dir) {
        ConfigStore store = new ConfigStore();
        // file is set before save, so the properties go to the temporary folder.
        store.file = dir.resolve("config.properties");
        store.set(Settings.showHelpBoxes, false);
        store.set(years, 3);
        store.save();

        ConfigStore reopened = new ConfigStore();
        reopened.file = store.file;
        // The given map wins over the saved file for "years" (7 over 3), while showHelpBoxes keeps
        // its saved false.
        reopened.load(Map.of("years", "7"));
        assertFalse(reopened.getBoolean(Settings.showHelpBoxes));
        assertEquals(7, reopened.getInt(years));
    }
}

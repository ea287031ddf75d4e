/*
 * Checks that one listener registered through DatabaseListeners hears inserts made on any of the
 * pooled connections.
 */
package stocks2.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.sqlite.SQLiteUpdateListener;

import stocks2.core.store.StoreFixture;
import stocks2.core.tags.Tag;

class DatabaseListenersTest {

    @Test
    void everyPooledConnectionReportsTheRowsItChanges() throws Exception {
        var core = new StoreFixture().load();
        List<String> seen = new ArrayList<>();
        // The listener records the operation and the table of each change, for example "INSERT
        // tag".
        new DatabaseListeners().register((SQLiteUpdateListener) (type, db, table, rowId) -> seen.add(type + " " + table));

        // More writes than the pool has connections, so each connection is used at least once.
        for (int i = 0; i < 6; i++) {
            var tag = new Tag();
            tag.groupId = 1;
            tag.shortName = "t" + i;
            core.tagStore.insertOne(tag);
        }
        // Six inserts must give exactly six INSERT tag events: none lost on any connection and
        // none heard twice.
        assertEquals(6, seen.stream().filter(s -> s.equals("INSERT tag")).count());
    }
}

/*
 * Checks that DatabaseMigrator reads the database's user_version and that migrate raises an older
 * database to version 1.
 */
package stocks2.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import app.db.Database;
import stocks2.core.store.StoreFixture;

class DatabaseMigratorTest {

    @Test
    void theShippedDatabaseIsVersionOne() throws Exception {
        // The fixture is created only for what its constructor prepares before Database is used.
        new StoreFixture();
        var migrator = new DatabaseMigrator();
        migrator.detect();
        assertEquals(1, migrator.version);
    }

    @Test
    void anOlderDatabaseIsRaisedToTheExpectedVersion() throws Exception {
        new StoreFixture();
        try (Connection con = Database.getConnection(); Statement st = con.createStatement()) {
            st.executeUpdate("pragma user_version = 0");
        }
        var migrator = new DatabaseMigrator();
        migrator.detect();
        assertEquals(0, migrator.version);

        migrator.migrate();
        // A fresh migrator reads the version again from the database, which shows that migrate
        // wrote it there.
        var again = new DatabaseMigrator();
        again.detect();
        assertEquals(1, again.version);
    }
}

package stocks2.core.store;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Locale;

import app.db.Database;
import stocks2.core.PortlyApp;

/**
 * A fresh copy of the shipped main.db, opened the way PortlyApp.start opens it.
 */
public final class StoreFixture {

    public final PortlyApp app = new PortlyApp();
    public final Path dbFile;

    public StoreFixture() throws Exception {
        // The program formats amounts for a UK user.
        Locale.setDefault(Locale.UK);
        dbFile = Files.createTempFile("main", ".db");
        dbFile.toFile().deleteOnExit();
        try (InputStream in = StoreFixture.class.getResourceAsStream("/main.db")) {
            Files.copy(in, dbFile, StandardCopyOption.REPLACE_EXISTING);
        }
        Database.instance = new Database(dbFile.toString());
    }

    /**
     * A new CoreData loaded from the database, set as the program's model as PortlyApp.start does.
     */
    public CoreData load() throws Exception {
        var core = new CoreData(true);
        Field model = PortlyApp.class.getDeclaredField("model");
        model.setAccessible(true);
        model.set(app, core);
        try (Connection con = Database.getConnection()) {
            core.loadAll(con, "GBP");
        }
        return core;
    }
}

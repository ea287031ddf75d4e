/*
 * Launches the app on a new data folder and watches its log until the success line appears. Then
 * it checks the files created in the folder and the built-in pages in the side bar.
 */
package log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stocks2.core.PortlyApp;
import stocks2.pages.PageOrganizer;
import ui.LogListener;

/**
 * Starts the program as its main method does, on an empty data folder, and reads its log.
 */
class ProgramStartTest {

    @Test
    void startsOnAnEmptyDataFolder(@TempDir Path dataFolder) throws Exception {
        // The listener adds from the app's threads while this thread reads, so a copy-on-write
        // list keeps reads consistent.
        List<String> log = new CopyOnWriteArrayList<>();
        LogListener listener = message -> log.add(message.text.strip());
        Log.getInstance().notifier.addConsumer(listener);

        // Application.launch blocks until the app exits, so it runs on its own thread. Marking
        // that thread daemon lets the JVM end without closing the app.
        Thread launcher = new Thread(() -> Application.launch(PortlyApp.class, dataFolder.toString()));
        launcher.setDaemon(true);
        launcher.start();

        // The log is polled every 100 ms for up to 60 seconds, and then the assertions run either
        // way.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!log.contains("Great, app started successfully !") && System.nanoTime() < deadline) {
            Thread.sleep(100);
        }

        // The success line must be the last message logged, not merely present.
        assertEquals("Great, app started successfully !", log.getLast());
        assertTrue(Files.exists(dataFolder.resolve("main.db")));
        assertTrue(Files.exists(dataFolder.resolve("user.css")));
        PageOrganizer sideBar = PortlyApp.getInstance().getMainWindow().portfolioPane;
        // The side bar must hold the welcome, about, log viewer and config editor pages.
        assertTrue(sideBar.getItems().containsAll(List.of(sideBar.welcomePage, sideBar.aboutPage, sideBar.logViewerPage, sideBar.configEditorPage)));
    }
}

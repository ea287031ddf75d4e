/*
 * Runs the JavaFX application: start loads the message files, settles the data folder (the first
 * command-line argument, or a per-user default), prepares the settings file and user stylesheet,
 * shows the main window, and then hands the slow work to a background thread. That thread creates
 * a database if none exists, rejects a newer version, migrates older ones, loads settings and the
 * model and wires the date listeners. It then returns to the FX thread to fill the portfolio list
 * and hide the loading overlay. The static instance, model, window and lazily made settings are
 * shared by both threads.
 */
package stocks2.core;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import lombok.SneakyThrows;

import app.db.Database;
import app.format.Formats;
import app.format.StockMath;
import app.format.Messages;
import log.Action;
import log.Log;
import app.timeline.Timeline;
import app.ui.dialog.HelpManager;
import app.ui.edit.EditMode;
import stocks2.core.actions.CorporateAction;
import stocks2.core.config.ConfigEditorAction;
import stocks2.core.config.ConfigSettings;
import stocks2.core.hypo.HypoRegistry;
import stocks2.core.store.CoreData;
import stocks2.core.transaction.Transaction;
import stocks2.download.BackgroundDownloadManager;
import stocks2.download.DownloadManager;
import stocks2.gui.DialogOwner;
import stocks2.gui.Stylesheets;

/**
 * Main entry point for the JavaFX app.
 */
public class PortlyApp extends Application
{
	/**
	 * Application.launch builds this class through its public no-argument constructor and then
	 * calls start on the JavaFX application thread.
	 */
	public static void main(String[] args)
	{
		Application.launch(args);
	}

	// region Fields
	private static PortlyApp instance;
	/**
	 * Stays null until the background startup thread has loaded the data, so getModel returns null
	 * before that point or when startup fails.
	 */
	private CoreData model;
	private DialogOwner mainWindow;
	private ConfigEditorAction settings;
	/**
	 * Highest database version this code accepts; startup stops with an error when the detected
	 * version is greater.
	 */
	public final int expectedDbVersion;
	public final int appRevision;
	/**
	 * Used in two steps on the startup thread: detect fills in the version, then migrate runs; its
	 * listener is later handed to DatabaseListeners.
	 */
	private DatabaseMigrator database = new DatabaseMigrator();
	// endregion

	public PortlyApp()
	{
		this(1, 0);
		// Records the instance that the static getInstance hands out to the rest of the program.
		PortlyApp.instance = this;
	}

	private PortlyApp(int dbVersion, int revision)
	{
		this.expectedDbVersion = 1;
		this.appRevision = 0;
		PortlyApp.instance = this;
	}

	@SneakyThrows
	public void start(Stage stage)
	{
		try
		{
			// These message files must be loaded before any Messages.get call below, including the
			// one that names the default data folder.
			Messages.instance.load(getClass().getResourceAsStream("/messages/messages.txt"));
			Messages.instance.load(getClass().getResourceAsStream("/messages/templates.txt"));
			Messages.instance.load(getClass().getResourceAsStream("/messages/virtual transactions.txt"));
			Messages.instance.load(getClass().getResourceAsStream("/messages/user transactions.txt"));
			Messages.instance.load(getClass().getResourceAsStream("/messages/startup tips.txt"));
			Messages.instance.load(getClass().getResourceAsStream("/messages/registry.txt"));

			// Locate the data folder (where the database and css files will be saved)
			Path dataDirectory;
			// With no arguments, the folder name from default_data_dir goes under APPDATA when the
			// OS name contains "win", and under the user's home otherwise.
			if (getParameters().getRaw().isEmpty())
			{
				String os = System.getProperty("os.name").toLowerCase();
				String name = Messages.get("default_data_dir");
				dataDirectory = os.contains("win") ? Paths.get(System.getenv("APPDATA"), name) : Paths.get(System.getProperty("user.home"), name);
			}
			else
			{
				// Only the first raw argument is used, and any further arguments are ignored; for
				// example, running with "D:/portly" puts everything in that folder.
				dataDirectory = Path.of(getParameters().getRaw().getFirst());
			}

			// Create the data folder if it doesn't exist
			Files.createDirectories(dataDirectory);
			// The settings live beside the database, so each data folder keeps its own.
			getSettings().file = dataDirectory.resolve("config.properties");
			// Beside this path, main.db and config.properties are also kept in the same folder.
			Path userCssPath = dataDirectory.resolve("user.css");

			// If there isn't already a user CSS file, copy the default one
			if (!Files.exists(userCssPath))
			{
				// Files.copy throws if the target already exists, and the check above ensures that
				// a user's edited user.css is never replaced.
				try (InputStream defaultCss = getClass().getResourceAsStream("/user.css"))
				{
					Files.copy(defaultCss, userCssPath);
				}
			}

			List<String> urls = new ArrayList<>();
			urls.add(Stylesheets.class.getResource("/private.css").toString());
			urls.add(Stylesheets.class.getResource("/user.css").toString());
			urls.add(userCssPath.toUri().toURL().toString());
			Stylesheets.stylesheets = urls;
			// The help manager gets the settings object before its values are loaded on the
			// startup thread, which is why it is refreshed after loading.
			HelpManager.INSTANCE.preferences = getSettings();

			// The download manager must exist before the background thread runs, because that
			// thread reports progress to it and loads its trackers.
			DownloadManager.instance = new BackgroundDownloadManager();
			mainWindow = new DialogOwner();
			// The window appears at once, and its loading overlay stays visible until the final UI
			// step of the background task hides it.
			mainWindow.show();

			Log.system(Messages.get("startup.1"));
			Log.system(String.format(Messages.get("startup.2"), dataDirectory));
			Log.system(String.format(Messages.get("startup.3"), userCssPath));
			SizeLimits.instance.load(dataDirectory);

			// Runs on a plain new thread, so every change to the UI inside it goes through
			// Platform.runLater.
			Runnable runnable = () ->
			{
				// Copy the database to the data folder if no existing database was found in that folder
				try
				{
					Path dbPath = dataDirectory.resolve("main.db");

					// An empty database is copied from the bundled resource only when the folder
					// has none, so existing data is never replaced.
					if (!Files.exists(dbPath))
					{
						Log.system("No existing database found in this folder, creating an empty database");
						try (InputStream defaultDb = getClass().getResourceAsStream("/main.db"))
						{
							Files.copy(defaultDb, dbPath);
						}
					}

					Log.system("Loading data from " + dbPath);
					// Currency.getInstance throws IllegalArgumentException when the default locale
					// has no supported country, and the catch below turns that into the init
					// failure message.
					String defaultCurrency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
					Map<String, String> system = Collections.emptyMap();
					// Database.instance must be set before detect, migrate and every
					// Database.getConnection call that follows.
					Database.instance = new Database(dbPath.toString());

					database.detect();
					Log.system("Detected database version " + database.version);

					// For example, an expected version of 1 and a detected version of 2 logs the
					// error and throws; a detected 0 or 1 goes on to migrate.
					if (database.version > expectedDbVersion)
					{
						Log.error("This version of code expects a database version of " + expectedDbVersion + " or less");
						throw new RuntimeException();
					}

					// An older database is brought up to date before anything is read from it.
					database.migrate();

					// getSettings().file was set on the FX thread before this thread started, so
					// load reads config.properties from the chosen data folder.
					getSettings().load(system);
					// Help boxes built before the settings were read, such as the log's, follow them now.
					Platform.runLater(HelpManager.INSTANCE::refresh);
					Log.system("Config loaded. You can view and edit the settings using the {ACTION}", new Action("config tab", () -> getInstance().mainWindow.portfolioPane.configEditorPage.reveal()));

					// The model is loaded over a single connection, which is closed as soon as
					// loadAll returns.
					model = new CoreData(true);
					try (Connection connection = Database.getConnection())
					{
						model.loadAll(connection, defaultCurrency);
					}

					HypoRegistry.current = new HypoRegistry(model);
					// The listeners are attached only after the whole model has loaded, and they
					// route to the date warnings further down in this class.
					model.transactions.transactionListener = this::warnTransactionDate;
					model.corpActionStore.corpActionListener = this::warnCorporateActionDate;
					Timeline.getCurrent().onChange = this::onDateChanged;
				}
				catch (Exception ignored)
				{
					// Any exception above lands here: the failure is logged and shown on the FX
					// thread, and the return skips the rest of startup, so the loading overlay
					// stays up.
					Log.error(Messages.get("init failure"));
					Platform.runLater(() -> mainWindow.showMessage(Messages.get("init failure"), false));
					return;
				}

				DownloadManager.instance.publishProgress(0.95);

				Log.system("Initialising the portfolio list...");

				try
				{
					// If this thread is interrupted, the RuntimeException ends it before the
					// portfolio list is shown.
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					throw new RuntimeException(e);
				}

				// These UI steps run on the FX thread, and the tracker loading and vacuum below
				// run on this thread at the same time.
				Platform.runLater(() ->
				{
					mainWindow.portfolioPane.onShow();
					mainWindow.portfolioPane.reloadItems();

					if (getSettings().getBoolean(ConfigSettings.jumpToDefaultPortfolio))
					{
						int defaultId = getSettings().getInt(ConfigSettings.defaultPortfolioId);

						// selectPortfolio returns false when no portfolio has the saved id; only a
						// warning follows, and the overlay is still hidden afterwards.
						if (!mainWindow.portfolioPane.selectPortfolio(defaultId))
						{
							Log.warning("Couldn't find the default portfolio (was it deleted ?)");
						}
					}
					else
					{
						mainWindow.portfolioPane.welcomePage.reveal();
					}

					mainWindow.loadingOverlay.setVisible(false);
				});

				DownloadManager.instance.priceTracker.loadStatusFromDatabase();
				DownloadManager.instance.corpActionTracker.loadStatusFromDatabase();

				// Start listening for database changes
				new DatabaseListeners().register(database.listener);

				// Optimize the database and log how long it took
				long millis = System.currentTimeMillis();

				// The time is taken before the connection opens, so the logged milliseconds
				// include opening it as well as the vacuum itself.
				try (Connection connection = Database.getConnection();
				     PreparedStatement statement = connection.prepareStatement("vacuum"))
				{
					statement.executeUpdate();
					millis = System.currentTimeMillis() - millis;
					Log.system("Optimizing the database took " + millis + " milliseconds");
				}
				catch (SQLException e)
				{
					// A failed vacuum is only logged, and startup still finishes with the success
					// message.
					Log.logException("Something went wrong, couldn't optimize the database", e);
				}

				Log.system("Great, app started successfully !");
			};

			new Thread(runnable).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns the instance recorded by the last constructor to run; that is the one JavaFX
	 * launched.
	 */
	public static PortlyApp getInstance()
	{
		return instance;
	}

	public final DialogOwner getMainWindow()
	{
		return mainWindow;
	}

	public final CoreData getModel()
	{
		return model;
	}

	/**
	 * Created on first use, which happens in start on the FX thread before the background thread
	 * exists, so both threads share one object.
	 */
	public final ConfigEditorAction getSettings()
	{
		if (settings == null)
			settings = new ConfigEditorAction();

		return settings;
	}

	// region Date change event handler
	private void onDateChanged()
	{
		// Set as the timeline's onChange handler once the model has loaded; the charts and figures
		// shown keep the old date until a restart.
		StockMath.showInfo(mainWindow, "It looks like today's date has changed. Please note that the various charts and calculations will NOT reflect the change until you restart the app.");
	}

	private void warnTransactionDate(EditMode mode, Transaction txn)
	{
		showTimelineWarning(mode, txn.getDateKey(), "transaction");
	}

	private void warnCorporateActionDate(EditMode mode, CorporateAction action)
	{
		showTimelineWarning(mode, action.date, "corporate action");
	}

	private void showTimelineWarning(EditMode mode, int addedDate, String objectName)
	{
		// EditMode.Edit gives "updating", and every other mode gives "adding".
		String verb = mode == EditMode.Edit ? "updating" : "adding";
		String message = "You are " + verb + " a " + objectName + " whose date (" + Formats.formatDateInt(addedDate) + ") is earlier than the start of the current timeline (" + Formats.formatDateInt(Timeline.getCurrent().startDate) + ")." +
				"\n\nThis is not a problem, but please note that until you restart the application, the record will not be visible on any charts and certain calculations may not give 100% accurate results.";

		// The message text is built on the calling thread, while the dialog itself is shown on the
		// FX thread.
		Platform.runLater(() -> StockMath.showInfo(mainWindow, message));
	}
	// endregion

	// region Shutdown
	public void stop()
	{
		// Downloads are disposed first, and System.exit then ends the JVM even if the background
		// startup thread is still running.
		DownloadManager.instance.onDispose();
		Platform.exit();
		System.exit(0);
	}
	// endregion
}

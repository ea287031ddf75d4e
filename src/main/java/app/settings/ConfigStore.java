package app.settings;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps settings as text by name. Values that were never set read as their key's default.
 */
public class ConfigStore {

	/** In use until the application installs its own store; it has no file to save to. */
	public static final ConfigStore instance = new ConfigStore();

	/** Where save() writes and load() reads; while null, values last for this run only. */
	public Path file;

	private final Properties values = new Properties();

	/**
	 * Reads the saved file, if there is one, then lays the given values over it.
	 */
	public void load(Map<String, String> system) {
		values.clear();
		if (file != null && Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				values.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		values.putAll(system);
	}

	public void save() {
		if (file == null) {
			return;
		}
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			values.store(writer, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void set(Settings key, Object value) {
		values.setProperty(key.name, String.valueOf(value));
	}

	public boolean getBoolean(Settings key) {
		return Boolean.parseBoolean(text(key));
	}

	public int getInt(Settings key) {
		return Integer.parseInt(text(key));
	}

	public int get(Settings key) {
		return getInt(key);
	}

	private String text(Settings key) {
		return values.getProperty(key.name, key.defaultValue);
	}
}

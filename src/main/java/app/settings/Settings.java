package app.settings;

/**
 * A setting's key: the name it is saved under and the value read while none is saved. The
 * library's own settings are declared here.
 */
public final class Settings {

	public static final Settings showHelpBoxes = new Settings("showHelpBoxes", true);

	public final String name;
	public final String defaultValue;

	public Settings(String name, Object defaultValue) {
		this.name = name;
		this.defaultValue = String.valueOf(defaultValue);
	}
}

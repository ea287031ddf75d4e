package stocks2.core.config;

import app.settings.ConfigStore;

/**
 * The settings of this program, read and written through ConfigStore. PortlyApp creates it on
 * first use and loads it once the database is open.
 */
public class ConfigEditorAction extends ConfigStore
{
}

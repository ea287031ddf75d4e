/*
 * Builds the config page from check boxes and a spinner. Each control starts at the stored value
 * and writes any change straight back through save. The settings object is fetched from PortlyApp
 * each time it is needed.
 */
package stocks2.core.config;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.settings.Settings;
import app.ui.ComponentBase;
import app.ui.FormGrid;
import app.ui.UiFactory;
import app.ui.dialog.HelpManager;
import stocks2.core.PortlyApp;

/**
 * The config page: each change is saved at once.
 */
public final class HelpAction extends ComponentBase
{
	public HelpAction()
	{
		super(Messages.get("Stocks2ConfigEditor.help"));
	}

	@Override
	public Region getContent()
	{
		ConfigEditorAction settings = PortlyApp.getInstance().getSettings();
		FormGrid grid = new FormGrid();

		addCheckBox(grid, "HelpAction.jump to default", ConfigSettings.jumpToDefaultPortfolio);
		addCheckBox(grid, "HelpAction.hide future", ConfigSettings.hideFutureTransactions);
		// Help boxes already on screen follow the new value at once.
		addCheckBox(grid, "HelpAction.show help", Settings.showHelpBoxes).selectedProperty().addListener((o, was, now) -> HelpManager.INSTANCE.refresh());

		// The spinner is limited to 1 to 100 years and starts at the stored value; each new value
		// is saved at once.
		Spinner<Integer> years = new Spinner<>(1, 100, settings.getInt(ConfigSettings.defaultTimelineYears));
		years.valueProperty().addListener((o, was, now) -> save(ConfigSettings.defaultTimelineYears, now));
		grid.addRow(Messages.get("HelpAction.timeline years"), Messages.get("HelpAction.timeline years.help"), years);

		VBox column = UiFactory.newSpacedColumn();
		column.getChildren().addAll(info, grid);
		return column;
	}

	private CheckBox addCheckBox(FormGrid grid, String key, Settings setting)
	{
		CheckBox box = new CheckBox();
		box.setSelected(PortlyApp.getInstance().getSettings().getBoolean(setting));
		box.selectedProperty().addListener((o, was, now) -> save(setting, now));
		// Each row's help text comes from the same message key with ".help" appended.
		grid.addRow(Messages.get(key), Messages.get(key + ".help"), box);
		return box;
	}

	private void save(Settings setting, Object value)
	{
		// Every change is persisted immediately, so each toggle or spinner step is one save.
		ConfigEditorAction settings = PortlyApp.getInstance().getSettings();
		settings.set(setting, value);
		settings.save();
	}
}

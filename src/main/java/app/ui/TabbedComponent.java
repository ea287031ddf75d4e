package app.ui;

import app.ui.dialog2.MessageDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Region;
import ui.Tab2;

/**
 * A view holding other views, one per tab. The selected tab gets onShow; onHide fills the views'
 * forms, so it runs for every tab when this view is filled, not when a tab is left.
 */
public abstract class TabbedComponent extends ComponentBase {

	protected final TabPane tabPane = new TabPane();

	private final Map<Tab, Tab2> contents = new LinkedHashMap<>();

	/**
	 * Tabs selected while the component is hidden (the first tab when it is added) wait for onShow.
	 */
	private boolean showing = false;

	public TabbedComponent() {
		tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
		tabPane.getSelectionModel().selectedItemProperty().addListener((o, oldTab, newTab) -> {
			if (showing) {
				tabChanged(oldTab, newTab);
			}
		});
	}

	public final Tab addTab(String title, Tab2 content) {
		Tab tab = new Tab(title);
		contents.put(tab, content);
		if (getModel() != null) {
			content.setModel(getModel());
		}
		// The content is built when the tab is first selected.
		tabPane.getTabs().add(tab);
		return tab;
	}

	protected final void tabChanged(Tab oldTab, Tab newTab) {
		if (newTab != null) {
			Tab2 content = contents.get(newTab);
			if (newTab.getContent() == null) {
				newTab.setContent(content.getContent());
				// A view fills its form in onHide, as Page does after building one.
				content.onHide();
			}
			onTabSelected(newTab, content);
			content.onShow();
		}
	}

	protected void onTabSelected(Tab tab, Tab2 content) {
	}

	@Override
	public void setModel(MessageDialog model) {
		super.setModel(model);
		contents.values().forEach(c -> c.setModel(model));
	}

	@Override
	public Region getContent() {
		return tabPane;
	}

	@Override
	public void onShow() {
		showing = true;
		tabChanged(null, tabPane.getSelectionModel().getSelectedItem());
	}

	@Override
	public void onHide() {
		showing = false;
		// Every tab's form is filled, so a save covers the tabs never selected too.
		contents.values().forEach(Tab2::onHide);
	}

	@Override
	public void onDispose() {
		contents.values().forEach(Tab2::onDispose);
	}

	@Override
	public boolean canClose() {
		return contents.values().stream().allMatch(Tab2::canClose);
	}

	/**
	 * Each part applies its changes in order; the first that can't stops the rest.
	 */
	@Override
	public boolean isRefreshable() {
		return contents.values().stream().allMatch(Tab2::isRefreshable);
	}

	@Override
	public boolean hasUnsavedChanges() {
		return contents.values().stream().anyMatch(Tab2::hasUnsavedChanges);
	}
}

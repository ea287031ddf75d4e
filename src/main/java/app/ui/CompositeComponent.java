package app.ui;

import app.ui.dialog2.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import ui.Tab2;

/**
 * A view made of other views; the window and the show, hide and dispose calls are passed on to
 * each child.
 */
public abstract class CompositeComponent extends ComponentBase {

	protected final List<Tab2> children = new ArrayList<>();

	@Override
	public void setModel(MessageDialog model) {
		super.setModel(model);
		children.forEach(c -> c.setModel(model));
	}

	@Override
	public void onShow() {
		children.forEach(Tab2::onShow);
	}

	@Override
	public void onHide() {
		children.forEach(Tab2::onHide);
	}

	@Override
	public void onDispose() {
		children.forEach(Tab2::onDispose);
	}

	@Override
	public boolean canClose() {
		return children.stream().allMatch(Tab2::canClose);
	}

	/**
	 * Each part applies its changes in order; the first that can't stops the rest.
	 */
	@Override
	public boolean isRefreshable() {
		return children.stream().allMatch(Tab2::isRefreshable);
	}

	@Override
	public boolean hasUnsavedChanges() {
		return children.stream().anyMatch(Tab2::hasUnsavedChanges);
	}
}

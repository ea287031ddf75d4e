/*
 * A tab's lifecycle hooks for showing, hiding and closing. The tab works on a MessageDialog model
 * that is set through setModel. confirmClose asks the user to confirm only when hasUnsavedChanges
 * reports edits. Implementations must supply setModel, getModel and getContent.
 */
package ui;

import app.format.StockMath;
import app.ui.dialog2.MessageDialog;

import javafx.scene.layout.Region;

public interface Tab2 extends Disposable, ModelHolder
{
	default void onShow()
	{
	}

	default void onHide()
	{
	}

	default void close()
	{
		// By default, closing displays the model.
		getModel().display();
	}

	default boolean canClose()
	{
		return true;
	}

	default boolean isRefreshable()
	{
		return true;
	}

	default boolean hasUnsavedChanges()
	{
		return false;
	}

	default boolean confirmClose()
	{
		if (hasUnsavedChanges())
			return StockMath.showConfirmation(getModel(), "You have unsaved changes. Are you sure you want to close this window without saving ?");

		return true;
	}

	void setModel(MessageDialog model);

	Region getContent();

	default String getTitle()
	{
		return "No title";
	}
}

/*
 * Import page that adds an account chooser above the column mapping of ColumnsPane. buildContent
 * adds a labelled selector row, then returns the parent's content. selectedAccount hands back the
 * chosen account. If none is chosen, it marks the selector and throws.
 */
package stocks2.importer2;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

import app.ui.dialog2.StatusReporter;
import stocks2.core.PortlyApp;
import stocks2.core.accounts.Account;
import stocks2.gui.dialogs.TradeListPane;
import stocks2.importer.ColumnsPane;

public final class TransactionImportPage extends ColumnsPane {

	private final TradeListPane accountSelector = new TradeListPane(PortlyApp.getInstance().getModel());

	public TransactionImportPage() {
		super(ImportColumns.ALL);
	}

	@Override
	public Region buildContent() {

		accountSelector.setHighlighter(new StatusReporter());
		// Reloads the selector before it is shown.
		accountSelector.refresh();

		HBox box = new HBox();
		box.setSpacing(10.0);
		box.setAlignment(Pos.CENTER_LEFT);
		box.getChildren().addAll(new Label("Which account should the transactions be assigned to ? "), accountSelector.getNode());

		getChildren().add(box);

		return super.buildContent();
	}

	public Account selectedAccount() {

		Account account = (Account) accountSelector.getValue();

		// With no account picked, the selector is highlighted and the exception message tells the
		// user what to do. The caller must handle the RuntimeException.
		if (null == account) {
			accountSelector.highlightFailure();
			throw new RuntimeException("Please select an account from the list");
		}
		else {
			// A valid pick clears any warning left by an earlier failed attempt.
			accountSelector.clearWarning();
		}

		return account;
	}
}

package stocks2.tables;

import app.format.Messages;
import app.ui.table.SearchableTable;

import javafx.scene.control.SelectionMode;
import stocks2.core.filter.PortfolioSource;
import stocks2.core.store.CoreData;

/**
 * A table of figures worked out from the stored records, whose rows can be selected together.
 */
public abstract class SelectableTable extends SearchableTable implements PortfolioSource {

	private final CoreData data;

	/**
	 * @param subtitle shown in the fixed part of the totals row
	 * @param uniqueName the message key whose ".help" text is shown above the table
	 */
	public SelectableTable(final CoreData data, final String subtitle, final String uniqueName) {
		super(subtitle, Messages.get(uniqueName + ".help"));
		this.data = data;
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	@Override
	public final CoreData getPortfolio() {
		return data;
	}
}

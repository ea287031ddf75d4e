package stocks2.core.columns;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javafx.scene.layout.Pane;

import app.measure.ColumnDefinition;
import app.measure.DataType;
import stocks2.core.filter.MessageListener;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.ui.group.GroupBy;
import stocks2.ui.group.GroupPanel;
import stocks2.ui.group.GroupRow;
import stocks2.ui.group.Grouper;

/**
 * The open portfolio's positions, one row per combination of the chosen group-by values, each
 * value shown in a column of its own at the left.
 */
public class PositionBrowser extends PositionTable implements MessageListener
{
	private final GroupPanel groupPanel;
	private final List keyColumns = new ArrayList();
	private PortfolioTransactionStore store;
	private PositionMap positions;

	public PositionBrowser(CoreData data)
	{
		this(data, "StandardPositionBrowser", GroupBy.defaultGroupers, GroupBy.Security);
	}

	protected PositionBrowser(CoreData data, String uniqueName, Grouper[] groupers, Grouper initial)
	{
		super(data, "Total", uniqueName);
		groupPanel = new GroupPanel(groupers)
		{
			@Override
			protected void onRowChanged(GroupRow row)
			{
				regroup();
			}
		};
		groupPanel.setGroups(List.of(initial));
	}

	@Override
	protected Pane createExtraPane()
	{
		return groupPanel.pane;
	}

	@Override
	public void onPofoUpdated(PortfolioTransactionStore store)
	{
		this.store = store;
		regroup();
	}

	private void regroup()
	{
		if (store == null)
			return;

		List<Grouper> groupers = groupPanel.getSelectedGroups();
		PositionMap previous = positions;
		positions = new PositionMap(store, entry -> {
			List<String> parts = new ArrayList<>();
			for (Grouper grouper : groupers)
				parts.add(grouper.extract(entry));
			return new GroupKey(parts);
		});
		positions.rebuildGroups();
		// The new view joins the store before the old one leaves: a store left with no views
		// disposes itself.
		store.addMapView(positions);
		if (previous != null)
			store.removeMapView(previous);

		removeColumns(keyColumns);
		keyColumns.clear();
		for (Grouper grouper : groupers)
		{
			ColumnDefinition column = new ColumnDefinition(grouper.toString(), DataType.String);
			// Every entry of a position has the same group-by values, so any one of them gives it.
			column.withValueFunction((Function<Position, Object>) p -> grouper.extract(p.getChildren().iterator().next()));
			keyColumns.add(column.build());
		}
		insertColumns(keyColumns, 0);

		bind(positions);
	}
}

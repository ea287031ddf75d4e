package stocks2.core.columns;

import app.measure.MeasureRegistry;
import stocks2.core.store.CoreData;
import stocks2.ui.group.GroupBy;

/**
 * The open portfolio's income, grouped like the positions; grouping by tax year gives the
 * Self Assessment figures of each year.
 */
public final class IncomePositionBrowser extends PositionBrowser
{
	public IncomePositionBrowser(CoreData data)
	{
		super(data, "IncomePositionBrowser", GroupBy.allGroupers, GroupBy.TaxYear);
	}

	@Override
	protected MeasureRegistry createColumnSpec()
	{
		return IncomeFieldDefinitions.INSTANCE;
	}
}

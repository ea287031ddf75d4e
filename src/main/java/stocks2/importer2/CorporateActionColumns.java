/*
 * Defines the columns of a corporate action table as one shared registry. The constructor adds
 * five measures in order. Each has a data type and a function that reads its cell value from a
 * CorporateAction row.
 */
package stocks2.importer2;

import java.util.function.Function;

import javafx.geometry.Pos;
import javafx.scene.control.TableColumn;

import app.format.Formats;
import app.measure.ColumnDefinition;
import app.measure.DataType;
import app.measure.MeasureRegistry;
import stocks2.core.actions.CorporateAction;

public final class CorporateActionColumns extends MeasureRegistry {

	/**
	 * Shared instance. The constructor is private, so every table using these columns gets this
	 * one registry.
	 */
	public static final CorporateActionColumns INSTANCE = new CorporateActionColumns();

	private CorporateActionColumns() {

		ColumnDefinition securityName = addMeasure("Security name", DataType.String)
				.withDefaultWidth(120);
		// Rows cannot be sorted by security name.
		securityName.sortable = false;
		securityName.withValueFunction((Function<CorporateAction, Object>) e -> e.getSecurity().shortName);

		ColumnDefinition exDiviDate = addMeasure("Ex-divi date", DataType.DateStoredAsInt)
				.withTooltip("The date on which the security goes ex-divi")
				.withValueFunction((Function<CorporateAction, Object>) e -> e.date);
		// When sorted by this column, rows come in descending order, latest date first.
		exDiviDate.sortType = TableColumn.SortType.DESCENDING;

		addMeasure("Payment date", DataType.DateStoredAsInt)
				.withTooltip("The date on which the payment occurs")
				.withValueFunction((Function<CorporateAction, Object>) CorporateAction::getDateOverride);

		ColumnDefinition amountPerShare = addMeasure("Amount/share", DataType.BigDecimal)
				.withValueFunction((Function<CorporateAction, Object>) CorporateAction::getAmount)
				.withTooltip("The amount of cash received per share");
		// Amounts use the decimalUpTo999 format rather than the default BigDecimal one.
		amountPerShare.measure = Formats.decimalUpTo999;

		ColumnDefinition currency = addMeasure("Currency", DataType.String);
		currency.alignment = Pos.TOP_CENTER;
		currency.withTooltip("The currency of the payment")
				.withDefaultWidth(90)
				.withValueFunction((Function<CorporateAction, Object>) e -> e.currency == null ? null : e.currency.shortName);
	}
}

package stocks2.gui.views.summary;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.format.Messages;
import app.ui.ComponentBase;
import app.ui.UiFactory;
import stocks2.core.PortlyApp;
import stocks2.core.columns.PositionMap;
import stocks2.core.currency.Security;
import stocks2.core.filter.MessageListener;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.gui.SelectionContext;
import stocks2.returns.base.ChartAction;
import stocks2.summary.comparisons.DailyReturnsComparison;
import stocks2.summary.comparisons.RiskVersusReturn;
import stocks2.summary.figures.EffectiveExposure;
import stocks2.summary.figures.TotalFees;
import stocks2.summary.figures.Valuation;

/**
 * The portfolio's summary figures, each opened in its own window over the portfolio's securities.
 */
public final class SummaryView extends ComponentBase implements MessageListener
{
	private final Label title = new Label();
	private final FlowPane figures = new FlowPane(8, 8);
	private PortfolioTransactionStore store;

	public SummaryView()
	{
		super(Messages.get("SummaryViewComponent.help"));
		title.getStyleClass().add("page-title");
	}

	@Override
	public Region getContent()
	{
		VBox column = UiFactory.newSpacedColumn();
		column.getChildren().addAll(title, info, figures);
		return column;
	}

	@Override
	public void onPofoUpdated(PortfolioTransactionStore store)
	{
		this.store = store;
	}

	/**
	 * The portfolio's name and the benchmarks can change while the tab is hidden, so both are read
	 * again each time it shows.
	 */
	@Override
	public void onShow()
	{
		if (store != null)
			title.setText(PortlyApp.getInstance().getModel().portfolios.findById(store.portfolioId).name);

		figures.getChildren().clear();
		for (ChartAction action : List.of(Valuation.INSTANCE, EffectiveExposure.INSTANCE, TotalFees.INSTANCE, RiskVersusReturn.INSTANCE))
			addButton(action.title, action);
		for (Security benchmark : PortlyApp.getInstance().getModel().currencyStore.listActive())
		{
			ChartAction action = new DailyReturnsComparison(benchmark);
			addButton(action.title + " (" + benchmark + ")", action);
		}
	}

	private void addButton(String text, ChartAction action)
	{
		Button button = new Button(text);
		button.setOnAction(e -> action.showAction(selection()));
		figures.getChildren().add(button);
	}

	/**
	 * One position per security of the open portfolio, grouped afresh so the figures are current.
	 */
	private SelectionContext selection()
	{
		PositionMap positions = new PositionMap(store, entry -> entry.instrument);
		positions.rebuildGroups();
		return new SelectionContext(getModel()).withItems(positions.getPositions());
	}
}

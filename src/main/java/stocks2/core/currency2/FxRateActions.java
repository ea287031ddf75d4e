/*
 * Supplies the buttons for the price-download pane of a primary currency. One button is labelled
 * for a fast download of the latest FX rates. The other opens a price chart for this one currency,
 * using the search box's model.
 */
package stocks2.core.currency2;

import java.util.Collections;

import javafx.scene.control.Button;

import app.chart.SeriesSelection;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.editor.PriceDownloadPane;
import stocks2.icons.IconFactory;
import stocks2.chart.returns.PriceChart;

public final class FxRateActions extends PriceDownloadPane {

	private PrimaryCurrency currency;
	
	public FxRateActions(PrimaryCurrency s) {
		currency = s;
	}

	@Override
	protected final Button createFastButton() {
		var btn = new Button("Download latest FX rates (fast)");
		return btn;
	}

	@Override
	protected final Button createChartButton() {
		var btn = new Button(" View chart", IconFactory.loadIcon("price_chart.png"));
		// The chart is built when the button is clicked, with a selection holding only this
		// currency and an empty second list.
		btn.setOnAction((e) ->{
			var items = new SeriesSelection(searchBox.getModel());
			items.addItems(Collections.singleton(currency));
			PriceChart.of(true).showReport(items, Collections.emptyList());
		});
		return btn;
	}
	
}

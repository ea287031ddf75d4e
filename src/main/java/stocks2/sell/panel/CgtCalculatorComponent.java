/*
 * Shows capital gains and losses for the current tax year, one row per security, with a slider per
 * row for trying out sales and running totals across all rows. When onPofoUpdated is given a
 * store, the component registers a completion callback on the store's CGT calculation. recalculate
 * then rebuilds the rows on the JavaFX thread from a TaxYearTotals built from the matching result.
 * Each row is a SaleCalculator whose proceeds, gain/loss and unused value updateTotals sums into
 * the totals box and title bar. The report menu calls runCalculation, which adds the rows' sell
 * quantities as sales dated today, rematches the trades and builds a CgtReport for the chosen year
 * scope. The rows collection is the shared state: recalculate clears and refills it, and
 * updateTotals, setAllSliders and runCalculation read it.
 */
package stocks2.sell.panel;

import app.format.DateUtil;
import app.format.Formats;
import app.format.Messages;
import log.Log;
import app.ui.ComponentBase;
import app.ui.SeparatedContextMenu;
import app.ui.UiFactory;
import stocks2.core.currency.Security;
import stocks2.core.filter.MessageListener;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.capitalgains.AnnualSummary;
import stocks2.core.capitalgains.CgtReport;
import stocks2.core.capitalgains.MatchingEngine;
import stocks2.core.capitalgains.YearScope;
import stocks2.core.trades.HypotheticalSale;
import stocks2.core.trades.TradeFactory;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

public final class CgtCalculatorComponent extends ComponentBase implements MessageListener {

	/**
	 * Grid holding one row per shown security plus the total fields; recalculate clears and
	 * refills it in step with rows.
	 */
	private final HoldingSalePane totalsBox = new HoldingSalePane();
	/**
	 * One SaleCalculator per grid row, in the same order as the rows added to totalsBox.
	 */
	private final Collection<SaleCalculator> rows = new ArrayList<>();
	/**
	 * Shows the summed gain/loss in the title bar; only updateTotals sets it.
	 */
	private Text titleText = new Text();
	private Label noteLabel = new Label();
	private final Button resetButton = new Button("Reset all sliders");
	private final Button whatIfButton = new Button("What if I were to sell everything ?");
	private final Button htmlReportButton = new Button("View detailed HTML report...");

	private PortfolioTransactionStore portfolio;

	public CgtCalculatorComponent() 
	{
		super( Messages.get("CgtCalculatorComponent.help") );
		
		noteLabel.setWrapText( true );
		noteLabel.setPadding( new Insets(10,0,0,0) );
	}

	/**
	 * Puts every row's slider at the same value, 100 for the what-if button and 0 for reset, then
	 * recomputes the totals from the rows' current values.
	 */
	private void setAllSliders(double percentage) {
		rows.forEach( t -> t.slider.setValue(percentage) );
		updateTotals();		
	}

	/**
	 * Sums the three row values over all rows and turns each total red when it is negative. For
	 * example, rows with gains of 120 and -200 give -80, which is shown in red and also in the
	 * title. With no rows all three totals are 0 and keep the default style.
	 */
	public void updateTotals() {

		double sumProceeds = 0.0;
		double sumGainLoss = 0.0;
		double unused = 0.0;
		for ( SaleCalculator c : rows ) {
			sumProceeds += c.proceeds;
			sumGainLoss += c.gainLoss;
			unused += c.unusedValue;
		}
		totalsBox.proceedsField.setText( Formats.currency.formatValue(sumProceeds) );
		totalsBox.proceedsField.setStyle( sumProceeds >= 0.0 ? null : "-fx-text-fill:red;");
		totalsBox.gainLossField.setText( Formats.currency.formatValue(sumGainLoss) );
		totalsBox.gainLossField.setStyle( sumGainLoss >= 0.0 ? null : "-fx-text-fill:red;");		
		totalsBox.unusedField.setText( Formats.currency.formatValue(unused) );
		totalsBox.unusedField.setStyle( unused >= 0.0 ? null : "-fx-text-fill:red;");

		titleText.setText( Formats.currency.formatValue(sumGainLoss) );
	}	

	/**
	 * The previous store is unbound first, so its calculation no longer calls back into this
	 * component. Recalculating right away shows the current result without waiting for the next
	 * completion.
	 */
	@Override
	public void onPofoUpdated(PortfolioTransactionStore portfolio) 
	{
		unbindPortfolio();
		this.portfolio = portfolio;
		this.portfolio.cgtCalculation.onComplete( () -> recalculate() );
		recalculate();
	}

	private void recalculate() 
	{
		// Node changes are queued on the JavaFX application thread, so this method can be called
		// from the completion callback whatever thread that runs on.
		Platform.runLater( () -> 
		{
			// Both are cleared before the result is fetched, so a failed calculation leaves no
			// stale rows.
			totalsBox.clearRows();
			rows.clear();	 
			MatchingEngine matches = null;
			// On failure the note replaces the grid, the buttons are hidden, the report is
			// disabled, and the totals drop to zero because rows is empty.
			try {
				matches = portfolio.cgtCalculation.getResult();
			} catch(Exception e) {
				setNote("Cannot display results because a problem occurred while running the CGT calculation : "+e.getMessage() );
				resetButton.setVisible(false);
				whatIfButton.setVisible(false);	
				htmlReportButton.setDisable(true);
				updateTotals();
				return;
			}

			// Quantities come from the holding pools, but gains only from trades in the current
			// tax year.
			TaxYearTotals totals = new TaxYearTotals( matches , DateUtil.currentTaxYear() );
			List<Security> sorted = new ArrayList<>( totals.keySet() );
			// Rows are ordered by short name, so their order does not depend on hash map
			// iteration.
			sorted.sort( Comparator.comparing( k -> k.shortName ) );
			boolean anyInterestingHolding = false;
			for ( Security k : sorted) 
			{
				SecurityTotals t = totals.get( k );
				// A row is shown when the security is still held or has a nonzero gain this year.
				// The reset and what-if buttons appear only if at least one shown row still has a
				// quantity to sell.
				if ( t.quantity.compareTo( BigDecimal.ZERO ) > 0 || t.gain != 0.0 ) 
				{
					if ( t.quantity.compareTo( BigDecimal.ZERO ) > 0) 
					{
						anyInterestingHolding = true;
					}
					SaleCalculator c = new SaleCalculator(this, t);
					totalsBox.addRow( new Label(c.holding.security.shortName) , 
							c.holdingField.getNode() , 
								c.slider , 
								c.quantityField.getNode() ,
								c.proceedsField , 
								c.gainLossField ,
								c.unusedField );
					GridPane.setHgrow( c.slider , Priority.ALWAYS );
					rows.add(c);
				}
			}
			resetButton.setVisible( anyInterestingHolding );
			whatIfButton.setVisible( anyInterestingHolding );	
			htmlReportButton.setDisable(false);
			// There are three cases. With no securities at all, the report is also disabled. With
			// securities but no shown rows, the note points to the report for earlier years.
			// Otherwise an empty note lets setNote show the grid.
			if ( totals.isEmpty() ) {
				setNote("(Looks like you don't hold any eligible securities in taxable accounts - there's nothing to see here)");
				htmlReportButton.setDisable(true);
			} else if ( rows.isEmpty() ) {
				setNote("Looks like there hasn't been any relevant activity in the current tax year. You can still view the calculation for previous years using the button, above.");
			} else {
				setNote("");
			}
			updateTotals();
		});
	}


	private void unbindPortfolio() 
	{
		if ( portfolio != null ) {
			portfolio.cgtCalculation.onComplete( (Runnable) null );
		}		
	}

	@Override
	public void onDispose() {
		unbindPortfolio();
	}	

	/**
	 * Each row with a positive sell quantity becomes a sale dated today, priced at quantity times
	 * the row's price. For example, 50 units at 3.20 give 160.0 of proceeds. Any failure is
	 * logged, a warning is raised on the model, and no report is built.
	 */
	private void runCalculation(YearScope scope) 
	{
		List trades;
		final List<HypotheticalSale> hypotheticals = new ArrayList<>();
		for ( SaleCalculator c : rows ) {
			final BigDecimal quantity = c.getSellQuantity();
			if ( quantity.compareTo( BigDecimal.ZERO ) > 0 ) {
				final double proceeds = (quantity.doubleValue() * c.price);
				hypotheticals.add( new HypotheticalSale( DateUtil.toDateInt( LocalDate.now() ) , c.holding.security , quantity , proceeds , 0.0 ) );
			}
		}
		try { 
			MatchingEngine engine;
			// With no sliders moved, the store's existing result is reused instead of matching
			// again.
			if ( hypotheticals.isEmpty() ) 
			{
				engine = portfolio.cgtCalculation.getResult();
			} else {
				// the slider settings are added as sales made today
				trades = new TradeFactory().createTrades( portfolio.changeTracker.allTxns() );
				trades.addAll( hypotheticals );
				engine = new MatchingEngine(trades);
			}
			final AnnualSummary summary = new AnnualSummary( engine );
			CgtReport report = new CgtReport( summary , scope );
			report.finish();
		} catch (Exception e) {
			Log.logException("A problem occurred while trying to run the CGT calculator."  , e );
			getModel().warning(" Calculation failed - "+Messages.get("please check warnings") );
			return;
		}
	}
	
	/**
	 * Builds the layout from top to bottom: the title bar, the info node, the button bar, the grid
	 * and the note. For tax year Y the title reads "Y-(Y+1)".
	 */
	@Override
    public Region getContent() {

            HBox titleBox = new HBox();
            titleBox.getStyleClass().add("cgt-title-bar-background");
            titleBox.setAlignment( Pos.CENTER_LEFT );
            titleText.getStyleClass().add("title-bar-text");
            titleText.setFill(Color.WHITE);
            String currentTaxYear = DateUtil.currentTaxYear() + "-" + ( DateUtil.currentTaxYear()+1);
            Label title = new Label("Capital gains and losses "+currentTaxYear );
            title.getStyleClass().add("title-bar-text");
            title.setTextFill(Color.WHITE);
            title.setMaxWidth( Double.MAX_VALUE );
            HBox.setHgrow( title , Priority.ALWAYS );
            titleBox.getChildren().addAll( title , titleText );
            HBox bottomBar = new HBox();
            bottomBar.setSpacing( 8 );
            
            SeparatedContextMenu buttonMenu = new SeparatedContextMenu();
            MenuItem currentYearItem = new MenuItem("Show current tax year only");
            currentYearItem.setOnAction( evt -> runCalculation( YearScope.CurrentYearOnly ) );
            buttonMenu.getItems().add( currentYearItem );
            MenuItem previousYearItem = new MenuItem("Show previous tax year only");
            previousYearItem.setOnAction( evt -> runCalculation( YearScope.PreviousYearOnly ) );
            buttonMenu.getItems().add( previousYearItem );
            MenuItem allYearsItem = new MenuItem("Show complete history (all years)");
            allYearsItem.setOnAction( evt -> runCalculation( YearScope.AllYears ) );
            buttonMenu.getItems().add( allYearsItem  );
            // Opens the scope menu 10 pixels below and to the right of the click; each menu item
            // runs runCalculation with its own YearScope.
            htmlReportButton.setOnMouseClicked( evt -> {
            	buttonMenu.show( getModel() , evt.getScreenX()+10 , evt.getScreenY()+10 );
            });
            bottomBar.getChildren().add( htmlReportButton );
            whatIfButton.setOnAction( evt -> setAllSliders( 100 ) );
            bottomBar.getChildren().add( whatIfButton );
            resetButton.setOnAction( evt -> setAllSliders( 0 ) );
            bottomBar.getChildren().add( resetButton );
           
            VBox box = UiFactory.newSpacedColumn();
            box.getChildren().addAll( titleBox , info , bottomBar , totalsBox.getContainer() , noteLabel );
            return box;
    }     

	/**
	 * The grid is managed and visible only while the note is empty, so the note and the grid never
	 * show together, and a hidden grid takes no layout space.
	 */
	private void setNote(String string) 
	{
		this.noteLabel.setText( string );
		totalsBox.getContainer().setManaged( string.isEmpty() );
		totalsBox.getContainer().setVisible( string.isEmpty() );
		
	}
}

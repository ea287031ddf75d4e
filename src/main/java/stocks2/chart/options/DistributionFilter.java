/*
 * Charts income per bucket, handing the choice of each ledger entry to one IncomeFilter. apply
 * copies the nine check menu items into that filter before delegating to the parent, so the filter
 * matches the current toggles when entries are selected. buildControls builds a popup with
 * show-all, hide-all and the individual toggles, and each change refreshes the chart.
 */
package stocks2.chart.options;

import app.ui.SeparatedContextMenu;

import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;

import stocks2.core.income.IncomeFilter;
import stocks2.core.transaction.LedgerEntry;

public final class DistributionFilter extends TransactionSeriesChart
	{
	/**
	 * This one instance is reused. Its settings last between calls and are overwritten at the
	 * start of each apply.
	 */
	private final IncomeFilter calculator = new IncomeFilter();
  
	private CheckMenuItem includeCashInterest = new CheckMenuItem("Include interest on cash holdings ?");
	private CheckMenuItem includeCashDistributions = new CheckMenuItem("Include cash-based distributions ?");
	private CheckMenuItem includeInSpecie = new CheckMenuItem("Include stock-based (in-specie) distributions ?");
	private CheckMenuItem includeBondCoupons = new CheckMenuItem("Include bond coupons ?");
	private CheckMenuItem includeAccruedAdjustments = new CheckMenuItem("Include accrued interest adjustments for bonds ?");
	private CheckMenuItem includeNotional = new CheckMenuItem("Include notional distributions ?");
	private CheckMenuItem includeEqualisation = new CheckMenuItem("Include equalisation adjustments ?");
	private CheckMenuItem includeOtherIncome = new CheckMenuItem("Include other income (gifts, crypto rewards etc) ?");
	private CheckMenuItem includeRepayments = new CheckMenuItem("Include capital repayment events ?");
	
    /**
     * This array sets the menu order and drives both setAllSelected and the listener loop. A new
     * toggle must go here and also in apply.
     */
    private CheckMenuItem[] menuItems = 
    	{
        includeCashInterest,
        includeCashDistributions,
        includeInSpecie,
        includeBondCoupons,
        includeAccruedAdjustments,
        includeNotional,
        includeEqualisation, 
    	    includeOtherIncome,
        includeRepayments 
    	};
	
	@Override
	protected final LedgerEntry selectEntry(LedgerEntry entry)
		{
		// The result is whatever the filter decides for this entry under the settings apply pushed
		// last.
		return calculator.filter(entry);
		}

	@Override
	public final void buildControls(Pane row)
		{
		SeparatedContextMenu filters = new SeparatedContextMenu();

		MenuItem showAll = new MenuItem("Show all");
		filters.getItems().add(showAll);
		showAll.setOnAction(e 
		    -> 
		    {
		    setAllSelected(true);
		    chart.refresh();
		    });

		MenuItem hideAll = new MenuItem("Hide all");
		filters.getItems().add(hideAll);
		hideAll.setOnAction(e 
            -> 
            {
            setAllSelected(false);
            chart.refresh();
            });

		filters.addSeparator();

		// Every rebuild ticks all items again, discarding earlier choices.
		setAllSelected(true);

		for (CheckMenuItem item : menuItems)
      {
      item.setOnAction(e -> chart.refresh());
      }
		
		filters.getItems().addAll(menuItems);
		
		Button filterButton = new Button("Select source data...");
		filterButton.setOnMouseClicked(e -> filters.show(chart.getModel(), e.getScreenX() + 10, e.getScreenY() + 10));
		row.getChildren().add(filterButton);
		
		addControls(row);
		}
	
	private void setAllSelected(boolean selected)
        {
        for (var m : menuItems)
            m.setSelected(selected);
        }

    @Override
    public final Map apply(Object source, String seriesName)
        {
        calculator.withCashInterest(includeCashInterest.isSelected());
        calculator.withDividends(includeCashDistributions.isSelected());
        calculator.withInSpecie(includeInSpecie.isSelected());
        calculator.withCoupons(includeBondCoupons.isSelected());
        calculator.withAccruedInterest(includeAccruedAdjustments.isSelected());
        calculator.withEqualisation(includeEqualisation.isSelected());
        calculator.withNotional(includeNotional.isSelected());
        // The capital repayments toggle controls the filter's capital distributions setting.
        calculator.withCapitalDistributions(includeRepayments.isSelected());
        // A single checkbox controls both crypto and gift income.
        calculator.withCrypto(includeOtherIncome.isSelected());
        calculator.withGifts(includeOtherIncome.isSelected());

        return super.apply(source, seriesName);
        }
	}

/*
 * Charts cash flows per bucket, filtering each ledger entry by transaction type through seven
 * check menu items. collectTransactions reads the series name to decide whether payments are
 * wanted, then hands off to the parent. selectEntry uses that flag to keep only outflows or only
 * inflows. buildControls builds the popup of toggles, and each change refreshes the chart.
 */
package stocks2.chart.options;

import app.timeline.bucket.Bucket;
import app.ui.SeparatedContextMenu;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;

import stocks2.core.columns.Position;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.TransactionType;
import stocks2.core.o.trades.BaseTransaction;

public final class CashFlowFilter extends TransactionSeriesChart
	{
	private final CheckMenuItem includeDeposits = new CheckMenuItem("Include cash deposits ?");
	private final CheckMenuItem includeWithdrawals = new CheckMenuItem("Include cash withdrawals ?");
	private final CheckMenuItem includeBuys = new CheckMenuItem("Include buys ?");
	private final CheckMenuItem includeSells = new CheckMenuItem("Include sells ?");
	private final CheckMenuItem includeDistributions = new CheckMenuItem("Include cash distributions ?");
	private final CheckMenuItem includeFees = new CheckMenuItem("Include standalone fees ?");
	private final CheckMenuItem includeInterest = new CheckMenuItem("Include interest on cash balances ?");
	
	/**
	 * This is set by the most recent collectTransactions call, and selectEntry reads it. It is
	 * true when the series name ends in " Payments".
	 */
	private boolean paymentsMode;
	
	@Override
	protected final List collectTransactions(Position selected, Bucket bucket, String seriesName)
		{
		this.paymentsMode = seriesName.endsWith(" Payments");
		return super.collectTransactions(selected, bucket, seriesName);
		}

	@Override
	protected final LedgerEntry selectEntry(LedgerEntry entry)
		{
		// Entries with no parent are dropped. What is kept is the parent entry (or a copy of it),
		// never the entry passed in.
		LedgerEntry e = entry.parent;
		if (e == null)
			return null;

		// A parent with zero inflow is not changed. A new entry is built instead, with the
		// parent's position, sort order and label, and the transaction amount as its inflow.
		if (e.inflow == 0 && entry.transaction instanceof BaseTransaction)
			{
			BaseTransaction tx = (BaseTransaction) entry.transaction;
			e = new LedgerEntry(entry.transaction, entry.parent.position, entry.parent.sortOrder);
			e.label = entry.parent.label;
			e.inflow = tx.amount.doubleValue();
			}
		
		TransactionType type = entry.transaction.kind;
		
		// Cash adjustments are excluded whatever the toggles say.
		if (type == TransactionType.CashAdjustment)
		    return null;
		
		if (includeBuys.isSelected() == false && type == TransactionType.Buy)
			return null;

		if (includeSells.isSelected() == false && type == TransactionType.Sell)
			return null;

		if (includeDistributions.isSelected() == false)
			{
			if (type == TransactionType.CapitalDistribution) return null;
			if (type == TransactionType.CashDividend) return null;
			if (type == TransactionType.BondCoupon) return null;
			}

		if (includeDeposits.isSelected() == false)
			{
			if (type == TransactionType.CashDeposit) return null;
			
			// A transfer counts as a deposit when its inflow is positive and as a withdrawal when
			// it is negative, so one toggle hides each direction.
			if (type == TransactionType.CashTransfer && e.inflow > 0)
				return null;
			}

		if (includeWithdrawals.isSelected() == false)
			{
			if (type == TransactionType.CashWithdrawal) return null;

			if (e.transaction.kind == TransactionType.CashTransfer && e.inflow < 0)
				return null;
			}

		if (includeFees.isSelected() == false && type == TransactionType.OneOffPayment)
			return null;

    if (includeInterest.isSelected() == false && type == TransactionType.CashInterest)
      return null;

		// The sign decides the side. An inflow of -5 is kept only in payments mode. An inflow of 0
		// gives (false == paymentsMode), so it is kept only outside payments mode.
		if ((e.inflow < 0) == paymentsMode)
			return e;

		return null;
		}

	@Override
	public final void buildControls(Pane row)
		{
		SeparatedContextMenu filters = new SeparatedContextMenu();

		MenuItem showAll = new MenuItem("Show all");
		filters.getItems().add(showAll);
		// Sets all seven toggles before a single refresh, so the chart is redrawn once rather than
		// seven times.
		showAll.setOnAction(e 
		    -> 
		    {
		    includeDeposits.setSelected(true);
		    includeWithdrawals.setSelected(true);
		    includeBuys.setSelected(true);
		    includeSells.setSelected(true);
		    includeDistributions.setSelected(true); 
		    includeFees.setSelected(true);
	      includeInterest.setSelected(true);		    
		    chart.refresh();
		    });

		MenuItem hideAll = new MenuItem("Hide all");
		filters.getItems().add(hideAll);
		hideAll.setOnAction(e 
            -> 
            {
            includeDeposits.setSelected(false);
            includeWithdrawals.setSelected(false);
            includeBuys.setSelected(false);
            includeSells.setSelected(false);
            includeDistributions.setSelected(false); 
            includeFees.setSelected(false);
            includeInterest.setSelected(false);         
            chart.refresh();
            });

		filters.addSeparator();

		// Every call to buildControls ticks all toggles again, so earlier choices are lost
		// whenever the controls are rebuilt.
		includeDeposits.setSelected(true);
		includeDeposits.setOnAction(e -> chart.refresh());

		includeWithdrawals.setSelected(true);
		includeWithdrawals.setOnAction(e -> chart.refresh());

		includeBuys.setSelected(true);
		includeBuys.setOnAction(e -> chart.refresh());

		includeSells.setSelected(true);
		includeSells.setOnAction(e -> chart.refresh());

		includeDistributions.setSelected(true);
		includeDistributions.setOnAction(e -> chart.refresh());

		includeFees.setSelected(true);
		includeFees.setOnAction(e -> chart.refresh());
	      
    includeInterest.setSelected(true);
    includeInterest.setOnAction(e -> chart.refresh());

		filters.getItems().addAll(
			includeDeposits,
			includeWithdrawals,
			includeBuys,
			includeSells,
			includeDistributions,
			includeFees,
		  includeInterest);

		Button filterButton = new Button("Select source data...");
		// The menu is anchored to the chart's model node, 10 pixels right of and below the click.
		filterButton.setOnMouseClicked(e -> filters.show(
				chart.getModel(),
				e.getScreenX() + 10,
				e.getScreenY() + 10));
		row.getChildren().add(filterButton);
		
		// The inherited controls go after the filter button in the same row.
		addControls(row);
		}
	}

/*
 * Tab container for the views of one portfolio. The constructor adds seven tabs, registers the
 * container on the model's portfolio collection and stores it in the static instance field.
 * selectPortfolio opens the chosen portfolio's store, disposing the previous one, and forgets
 * which tabs have been initialized. onTabSelected then hands the store to each tab's content
 * through onPofoUpdated the first time that tab is shown. onEvent picks a PositionKey with the
 * portfolio's dividend mode when a change concerns the current portfolio.
 */
package stocks2.views;

import app.format.Messages;
import app.measure.Pair2;
import app.ui.TabbedComponent;
import ui.Tab2;
import stocks2.core.PortlyApp;
import stocks2.core.columns.IncomePositionBrowser;
import stocks2.core.columns.PositionBrowser;
import stocks2.core.hypo.PositionKey;
import stocks2.core.filter.EventSink;
import stocks2.core.filter.MessageListener;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.TransactionBrowser;
import stocks2.treemap.PortfolioTreemapView;
import stocks2.sell.panel.CgtCalculatorComponent;
import stocks2.gui.views.summary.SummaryView;

import java.util.HashSet;
import java.util.Set;

import javafx.scene.control.Tab;

public final class PortfolioTabs extends TabbedComponent implements EventSink {

	/**
	 * Counts standard position browsers; a tab label gets a "#n" suffix only above 1, so the first
	 * one has a plain label.
	 */
	private int standardBrowserCount = 0;
	public final TransactionBrowser transactionBrowser;
	public final Tab transactionBrowserTab;
	private PortfolioTransactionStore currentPortfolio;
	/**
	 * Tabs that have already received the current store; clearing it makes each tab reload when it
	 * is next shown.
	 */
	private final Set initializedTabs = new HashSet();

	public static PortfolioTabs instance;

	public PortfolioTabs() 
	{
		instance = this;
		
		addTab( Messages.get("SummaryViewComponent") , new SummaryView() );
		
		transactionBrowser = new TransactionBrowser( PortlyApp.getInstance().getModel() );
		transactionBrowserTab = addTab( Messages.get("TransactionBrowser") , transactionBrowser );
		
		addTab( Messages.get("StandardPositionBrowser") +" " + (++standardBrowserCount>1 ? "#"+standardBrowserCount : "" ) , new PositionBrowser(PortlyApp.getInstance().getModel() ) );
		addTab( Messages.get("DynamicZoomablePositionBasedTreemap") , new PortfolioTreemapView() );
		
		addTab( Messages.get("IncomePositionBrowser") , new IncomePositionBrowser(PortlyApp.getInstance().getModel() ) );
		addTab( Messages.get("CgtCalculatorComponent") , new CgtCalculatorComponent() );
		addTab( Messages.get("PofoDetailsEditor") , new PofoDetailsEditor(PortlyApp.getInstance().getModel() ) );
		PortlyApp.getInstance().getModel().portfolios.addListener( this );
	}	

	/**
	 * Selecting the already open portfolio does nothing. Otherwise the new store is opened and the
	 * visible tab is passed to tabChanged with no previous tab, so that tab is initialized at
	 * once.
	 */
	public void selectPortfolio(int pofo) 
	{
		if ( currentPortfolio != null )
		{
			if ( currentPortfolio.portfolioId == pofo )
			{
				return;
			}
			currentPortfolio.onDispose();
		}
		currentPortfolio = PortlyApp.getInstance().getModel().openTimeline( pofo );
		initializedTabs.clear();
		tabChanged(null,(Tab) tabPane.getSelectionModel().getSelectedItem() );
	}

	@Override
	protected void onTabSelected(Tab tab , Tab2 content) 
	{
		// each tab is handed the current portfolio once, on first display
		if ( currentPortfolio != null ) 
		{
			// Any tab content that is not a MessageListener fails here with a ClassCastException.
			if ( ! initializedTabs.contains(tab) )
			{
				((MessageListener) content).onPofoUpdated( currentPortfolio );
				initializedTabs.add( tab );
			}
		}
	}

	@Override
	public void onEvent(Pair2 change) 
	{
		// Only a change to the currently open portfolio matters; its dividend mode goes into a new
		// PositionKey with false as the first argument.
		if ( currentPortfolio.portfolioId == ((Portfolio) change.second).recordId )
		{
			final PositionKey key = new PositionKey(false,((Portfolio) change.second).diviMode);
			currentPortfolio.selectKey( key );
		}
	}
}

package stocks2.pages;

import javafx.scene.layout.Region;

import stocks2.core.PortlyApp;
import stocks2.core.config.ConfigSettings;
import stocks2.core.portfolio.Portfolio;
import stocks2.views.PortfolioTabs;
import ui.Tab2;
import app.ui.UiFactory;

/** a Page for one Portfolio; all PortfolioPages share one content pane */
public final class PortfolioPage extends Page {
    
    final Portfolio portfolio; 
    
    // static tabs content shared by ALL PortfolioPages
    private static PortfolioTabs detailPane;
    private static Region        detailNode;

	public PortfolioPage( PageOrganizer theOrganizer, Portfolio p ) {
        super( theOrganizer, true );
        portfolio = p;
	}

    @Override
    public final void show() {
        // Switches the shared pane to this portfolio before super.show shows it, so its tabs never
        // show the portfolio open before, which may have been deleted.
        ensureLoaded();
        detailPane.selectPortfolio( portfolio.recordId );
        super.show();
    }

    @Override
    final void ensureLoaded() {
        // One static PortfolioTabs is built on the first portfolio show and reused by every
        // PortfolioPage, across reloads too.
        if (detailPane == null) {
            // lazy load all tabs !
            detailPane = new PortfolioTabs();
                detailPane.setModel( organizer.getModel() );
                UiFactory.padRegion( detailNode = detailPane.getContent() );
                detailPane.onHide();      
        }
        // Each page points its view and controller at the shared pane instead of building its own.
        if (view == null) {
            view = detailNode;
            controller = detailPane;
        }
    }
    
    @Override
    protected final Tab2 createController() {
         // Never called, because ensureLoaded is overridden and does not use it.
         throw new RuntimeException( "not used !");    
    }

    @Override
    public final String toString() {
        return portfolio.name;
    }
    @Override
    final String cssClass() {
        // The default portfolio is drawn bold, using the id stored from the context menu.
        int defaultId = PortlyApp.getInstance().getSettings().get( ConfigSettings.defaultPortfolioId );
        return portfolio.recordId == defaultId? "detail-bold" : "detail";
    }


}

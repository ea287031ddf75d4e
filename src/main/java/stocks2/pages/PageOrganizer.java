/*
 * Side-bar list of Pages: a fixed block of headings and tool pages from allPages, then one
 * PortfolioPage per portfolio sorted by name, rebuilt by reloadItems after every portfolio insert,
 * rename, clone or delete. A selection change arrives in changed(), which closes the old page's
 * controller, records the new page in a 40-entry history and calls its show to swap the content
 * pane. The mouse back and forward buttons walk that history. setModel must run before any page is
 * shown, since pages take their model from here. onShow also registers the organizer as a
 * portfolio listener. The context menu offers portfolio commands and, for selected portfolios,
 * position actions.
 */
package stocks2.pages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.event.EventType;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;

import app.db.DbRecord;
import app.format.Messages;
import app.format.RingBuffer;
import app.measure.Pair2;
import ui.Tab2;
import app.ui.dialog2.MessageDialog;
import app.ui.list.EditableListView;
import stocks2.core.PortlyApp;
import stocks2.core.columns.DeferredPosition;
import stocks2.core.config.ConfigSettings;
import stocks2.core.filter.EventSink;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;
import stocks2.gui.PositionActions;
import stocks2.gui.SelectionContext;

/**
 * Main component to organize the side-bar, ie a list of the sub-components
 * <p>
 * provides the {@link Page} objects which are actually items in this organizer,
 * it also handles their content display
 * <p>
 * switching between Pages is done by actually manipulating the UI, ie by setting the Page's
 * content into the BorderPane's center.
 */
public final class PageOrganizer extends EditableListView implements Tab2, EventSink {
    /**
     * Dialog from setModel. Errors and info messages go to it, and each page's controller receives
     * it as its model. It is null until setModel runs.
     */
    MessageDialog model;

          /**
           * Fixed pages are created once and reused by every reloadItems, so their lazily loaded
           * content survives list rebuilds.
           */
          public final WelcomePage welcomePage;
          public final LogViewerPage logViewerPage;

    /**
     * Kept only so allPages can list this page.
     */
    private       SecuritiesPage       securitiesPage;
         private CurrenciesPage currenciesPage;
         private AccountsPage accountsPage;
         private TagListEditorPage tagListEditorPage;
         public final ConfigEditorPage configEditorPage;
         public final AboutPage aboutPage;

    /** the {@link Page} we have displayed in the organizer's dialog right now */
    protected Page currentPage;
    /**
     * Visited pages, created with size 40; onMouseClicked steps back and forward through it.
     */
    private RingBuffer history = new RingBuffer( 40 );
    /**
     * True only while a back/forward reveal runs, so changed() does not add that page to history
     * again.
     */
    private boolean navigating;


    public PageOrganizer() {
        // create the fixed pages
                  welcomePage = new WelcomePage( this );
                  aboutPage = new AboutPage( this );
                  securitiesPage = new SecuritiesPage( this );
                  currenciesPage = new CurrenciesPage( this );
                  accountsPage = new AccountsPage( this );
                  tagListEditorPage = new TagListEditorPage( this );
                  configEditorPage = new ConfigEditorPage( this );
                  logViewerPage = new LogViewerPage( this ); 
                  
        getStyleClass().add( "page-organizer" );         
        // Several cells may be selected at once, so the context menu can act on more than one
        // portfolio.
        getSelectionModel().setSelectionMode( SelectionMode.MULTIPLE );
        setCellFactory( owner -> {
            PortfolioCell cell = new PortfolioCell();
            // a single primary click selects only this cell, a middle click toggles it in the selection
            cell.addEventFilter( MouseEvent.MOUSE_PRESSED, ev -> {
                // A plain single primary click replaces the whole selection with this cell.
                // Consuming the event stops the list's default handling.
                if (ev.getButton() == MouseButton.PRIMARY && ev.getClickCount() == 1 
                && ! ev.isControlDown() && ! ev.isAltDown()) {        
                    getSelectionModel().clearSelection();
                    getSelectionModel().select( cell.getIndex() );
                    requestFocus();
                    ev.consume();          
                } else if (ev.getButton() == MouseButton.MIDDLE) {        
                    int i = cell.getIndex();  
                    if (getSelectionModel().isSelected( i ) && getSelectionModel().getSelectedItems().size() > 1) {
                        getSelectionModel().clearSelection( i );
                    } else {
                        getSelectionModel().select( i );
                    }
                    // Clears the focused index so the toggle leaves no focus marker behind.
                    getFocusModel().focus( -1 );
                    requestFocus();
                    ev.consume();          
                }            
            } );
            return cell;
        } );
        setPrefWidth( 1400 );
    }      
        
    
    /**
     * Handles only MOUSE_CLICKED with the BACK or FORWARD button. The event is consumed even when
     * history yields null, in which case nothing is revealed.
     */
    private void onMouseClicked( MouseEvent mev ) {
        EventType<MouseEvent> clicked = MouseEvent.MOUSE_CLICKED;
        EventType<? extends MouseEvent> type = mev.getEventType();
        Page page; 
        if (clicked == type) {
            if (mev.getButton().name().equals( "BACK" )) {
                if ((page = (Page)history.previous()) != null) {
                    // reveal changes the selection, which reaches changed(); the flag keeps this
                    // step out of history.
                    navigating = true;
                    page.reveal();
                    navigating = false;
                }
                mev.consume();
            } else if (mev.getButton().name().equals( "FORWARD" ) ) { 
                if ((page = (Page)history.next()) != null) {
                    navigating = true;
                    page.reveal();
                    navigating = false;
                }
                mev.consume();
            }
        }
    }

    /** make this listen on Portfolio changes */
    @Override
    public final void onShow() {
        // Each call registers this as a portfolio listener and adds a click handler; the list's own
        // handler stays, so a double click still renames.
        PortlyApp.getInstance().getModel().portfolios.addListener( this );
        addEventHandler( MouseEvent.MOUSE_CLICKED, ev -> onMouseClicked( ev ) );         
    }

    /** the fixed pages, shown above the portfolios */
           public final List allPages() {
               // Headings are created anew on each call, but the content pages are the same
               // instances every time. List.of gives an immutable list, so reloadItems copies it
               // before appending.
               return List.of( 
                new HeadingPage( this, "Information" ),
                welcomePage,
                aboutPage,
                logViewerPage,

                new HeadingPage( this, "Config & Settings" ),
                securitiesPage, 
                currenciesPage,
                accountsPage,
                tagListEditorPage,
                configEditorPage,

                new HeadingPage( this, "Portfolios" )                
            );
        }    
    
    /**
     * Rebuilds all items. Fresh PortfolioPage objects are made on each call and setAll replaces
     * the old items, so callers reselect afterwards by recordId.
     */
    public final void reloadItems() {      
        List all = new ArrayList( allPages() );
        List<Portfolio> pofos = new ArrayList( PortlyApp.getInstance().getModel().portfolios.entries() );
        // Sorted by natural String order, which is case-sensitive: "Zeta" comes before "alpha".
        pofos.sort( Comparator.comparing(  t -> t.name )  );          
        for (Portfolio pofo : pofos) {
            all.add( new PortfolioPage( this, pofo ) );
        }
        getItems().setAll( all );
    }
    

    /* ------------------- edit Portfolios ----------------------- */
        
    @Override
    protected final void onMenuShowing() {
        // The menu is rebuilt each time it opens, so its entries match the current selection.
        contextMenu.clearItems();
        
        // commands on the selected portfolios
        List<Portfolio> pofos = selectedPortfolios();
        MenuItem add = new MenuItem( Messages.get( "PageOrganizer.add pofo" ) );
            contextMenu.addItem( add );
            add.setOnAction( ev -> onInsert() );
                
            // Rename, clone and set-as-default apply only when exactly one portfolio is selected.
            if (pofos.size() == 1) {
                MenuItem editRow = new MenuItem( "Rename this portfolio" );
                    editRow.setOnAction( ev -> editSelected() );
                    contextMenu.addItem( editRow ); 
                    
                MenuItem cloneRow = new MenuItem( "Clone this portfolio" );
                    // Re-reads the selection when clicked, since it may have changed after the
                    // menu was built.
                    cloneRow.setOnAction( ev -> {
                        List<Portfolio> ps = selectedPortfolios();
                        if (ps.size() == 1) {
                            Portfolio p = ps.getFirst();
                            try {
                                // The copy is marked testOnly and inserted first, because its
                                // recordId becomes the group id of every copied transaction.
                                Portfolio pNew = new Portfolio();
                                    pNew.name = "Copy of ["+p.name+"]";
                                    pNew.testOnly = true;
                                    PortlyApp.getInstance().getModel().portfolios.insertOne( pNew );

                                /* clone all transactions */
                                Collection<Transaction> transactions = new ArrayList();
                                for (Transaction t : PortlyApp.getInstance().getModel().transactions.entries()) {
                                    // Only transactions grouped under the source portfolio are
                                    // copied.
                                    if (t.groupId == p.recordId) {
                                        // forType builds a transaction of the same kind, and
                                        // copyFrom fills its fields from the original record.
                                        Transaction2 copy = Transaction2.forType( t.kind );
                                        copy.copyFrom( (DbRecord) t );
                                            // set ID fields & insert
                                            copy.recordId = -1;// we don't yet know it
                                            copy.groupId = pNew.recordId;
                                        transactions.add( copy );
                                    }
                                }

                                // All copies are inserted in one call.
                                PortlyApp.getInstance().getModel().transactions.insertAll( transactions );
                                
                                // Reloads so the new portfolio appears, then reveals it by its new
                                // recordId.
                                reloadItems();
                                selectPortfolio( pNew.recordId );
                                
                            } catch (Exception ex) { 
                                // Any failure while inserting the portfolio or its transactions is
                                // reported through the dialog.
                                model.error( ex.getMessage(), ex );
                            }
                        }
                    });
                    contextMenu.addItem( cloneRow ); 
                    
                    MenuItem defaultPofo = new MenuItem( Messages.get( "PageOrganizer.set as default" ) );
                    defaultPofo.setOnAction( ev -> {
                        List<Portfolio> ps = selectedPortfolios();
                        if (ps.size() == 1) {
                            Portfolio p = ps.getFirst();
                            // Stores the default id and saves settings at once.
                            // PortfolioPage.cssClass reads this id to bold the default portfolio's
                            // cell.
                            PortlyApp.getInstance().getSettings().set( ConfigSettings.defaultPortfolioId, p.recordId );
                            PortlyApp.getInstance().getSettings().save();
                        }
                    });
                    contextMenu.addItem( defaultPofo ); 
            }       
			
	     // if one or more Portfolios selected, add Portfolio-NAVIGATION methods too !
	    	if (! pofos.isEmpty()) {
	    		contextMenu.addSeparator();
	    		
                // Each selected portfolio is wrapped as a DeferredPosition, so PositionActions can
                // treat portfolios as rows. singleSecurity is false because the items are
                // portfolios.
                List cells = new ArrayList();
                List<Portfolio> ps = selectedPortfolios();
                for (Portfolio p : ps) {
                    cells.add( new DeferredPosition( p ) );        
                }

                if (! cells.isEmpty()) {
                    SelectionContext commands = new SelectionContext( model ).withItems( cells );
                    commands.singleSecurity = false;
                    new PositionActions().addMenuItems( contextMenu, commands );
                }
	    	}
                
            // Delete appears only for a single selection, matching the guard in onDelete.
            if (pofos.size() == 1) {        
                contextMenu.addSeparator();
                MenuItem deleteRow = new MenuItem( "Delete this portfolio" );
                    deleteRow.setOnAction( ev -> {
                        onDelete();
                    });
                    contextMenu.addItem( deleteRow ); 
            }
                
    }
    
    

    /**
     * Keeps only PortfolioPage items, so headings and tool pages in a mixed selection are ignored.
     * Order follows the selection model.
     */
    private List selectedPortfolios() {
        List<Portfolio> ps = new ArrayList();
        for (Object o : getSelectionModel().getSelectedItems()) {
            Page node = (Page) o;
            if (node instanceof PortfolioPage) {
                ps.add( ((PortfolioPage) node).portfolio );
            }
        }
        return ps;
    }  
        

    @Override
    public final void onInsert() {
        // Inserts a blank portfolio, rebuilds the list, selects the new entry by its assigned
        // recordId, and then opens its name for inline editing. Committing the edit goes through
        // PortfolioCell's rename.
        Portfolio p = new Portfolio(); 
        try {
            PortlyApp.getInstance().getModel().portfolios.insertOne( p );
            reloadItems();
            selectPortfolio( p.recordId );
            layout();
            // edit its name        
            editSelected();
        } catch (Exception ex) {
            // Insert or reload failures are shown in the dialog, and no edit is started.
            model.error( ex.getMessage(), ex );
        }
    }

    /** delete currently selected Portfolio */
    @Override
    public final void onDelete() {
        List<Portfolio> ps = selectedPortfolios();
        if (ps.size() != 1) {
            return; // don't try to delete multiple portfolios !
        }
        Portfolio pofo = ps.getFirst();
        try {
        // The list is rebuilt only when deletePortfolio returns true. Otherwise the list and
        // selection are left as they were.
        if (PortlyApp.getInstance().getModel().portfolios.deletePortfolio( pofo, model )) {
            // presentation --> after deletion !
            int old = getSelectionModel().getSelectedIndex();
            reloadItems();
            requestFocus();
            // select surrounding , if any...
            Page next = (Page) getItems().get( Math.min( old, getItems().size() -1 ) );
            Page prev = (Page) getItems().get( Math.max( old -1, 0 ) );
            if (prev instanceof PortfolioPage) {
                getSelectionModel().select( prev );
            } else if (next instanceof PortfolioPage) {
                getSelectionModel().select( next );
            } else {
                getSelectionModel().select( welcomePage );
            }
            model.info( "Portfolio deleted" );
        }
        } catch (Exception ex) {
            model.error( ex.getMessage(), ex );
        }
    }

    /** @return  if we did select it */
    public final boolean selectPortfolio( int id ) {
        // Linear scan over the items. It reveals the first PortfolioPage whose recordId matches
        // and returns false when none matches.
        boolean did = false;
        for (Object o : getItems()) {
            Page node = (Page) o;
            if (node instanceof PortfolioPage) {
                Portfolio portfolio = ((PortfolioPage) node).portfolio;
                if (id == portfolio.recordId) {
                    ((PortfolioPage) node).reveal();
                    did = true;
                    break;
                }
            }
        }     
        return did;
    }

    /** called by cell --> after a rename */ 
    final void reloadAndSelect( Portfolio p ) {
        // Rebuilding replaces every PortfolioPage object, so the renamed portfolio is found again
        // by its recordId.
        reloadItems();
        selectPortfolio( p.recordId );
    }


    @Override
    public final Region getContent() {
        // The list itself is the organizer's view.
        return this;
    }
    
    
    @Override
    public final void setModel( MessageDialog dialog ) {
        // The dialog must be stored before the log viewer's controller receives it.
        model = dialog;
        // pre-load the log viewer, so its message count shows before it is first selected
        logViewerPage.ensureLoaded(); 
    }

    @Override
    public final MessageDialog getModel() {
        return model;
    }

    @Override
    public final void onEvent( Pair2 ev ) {
        // refresh on any portfolio change
        refresh();
    }

    @Override
    public final void changed( ObservableValue ov, Object oldV, Object newV ) {
        // this can handle null or 1 old/new selected Tab/s
            Page oldPage = (Page) oldV;
            Page newPage = (Page) newV;
            // Leaving a page closes its controller. Pages that were never loaded, such as
            // headings, have none. Selecting a heading closes the old controller, but its show
            // does nothing, so the content pane keeps the previous view.
            if (oldPage != null && oldPage.controller != null) {
                oldPage.controller.close();
            }
            if (newPage != null) {
                // record in history, unless navigating through it
                if (! navigating) {
                    // Every directly selected page is recorded, including headings.
                    history.add( newPage );
                }
                // show it
                newPage.show();
            }
    }


}

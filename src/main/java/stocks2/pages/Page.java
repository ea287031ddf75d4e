package stocks2.pages;

import javafx.scene.layout.Region;

import ui.Tab2;
import app.ui.UiFactory;
import stocks2.gui.DialogOwner;

/**
 * A Page is a tab-like item in the side-bar - it is NOT itself a Tab2, unlike
 * a real Tab it can exist without ever showing its content !
 * <p>
 * Each Page's controller gets its model from the {@link PageOrganizer}.
 * <p>
 * Page content is created <b>lazily when the Page is first selected to be displayed</b>
 */
public abstract class Page {

    /** the creator & owner of this page */
    final PageOrganizer organizer;
    /** whether we're nested or not - this affects the indentation */
    final boolean nested;
    
    /** displayed component - filled during lazy load ! */
        protected Region view;
    /** if it's a Tab - filled during lazy load ! */
        protected Tab2 controller;

    Page( PageOrganizer theOrganizer, boolean theNestedValue ) {
        organizer = theOrganizer;
        nested = theNestedValue;
    }

    /** selects the page in the organizer's list */
    public final void reveal() {
        PageOrganizer o = organizer;
        o.getSelectionModel().clearSelection();
        o.getSelectionModel().select( this );
        o.scrollTo( this ); 
    }

    /**
     * makes this page the current one and shows its content
     */
    public void show() {
        // Must come first: view and controller stay null until loaded, and setCenter and onShow
        // both use them.
        ensureLoaded();
        PageOrganizer o = organizer;
        // announce 
        o.currentPage = this;
        // show 
        DialogOwner model = (DialogOwner) o.getModel();
        model.contentPane.setCenter( view );
        controller.onShow();
    }
    
    /**
     * Builds controller and view only on the first call; after that, view is non-null and this
     * does nothing. The new controller gets onHide right away, so it starts hidden until show()
     * calls onShow.
     */
    void ensureLoaded() {
        PageOrganizer o = organizer;
        if (view == null) {
            // lazy load !
            controller = createController();
            controller.setModel( o.getModel() );
            view = controller.getContent();
            UiFactory.padRegion( view );
            controller.onHide();
        }
    
    }

    protected abstract Tab2 createController();
    
    /**
     * Used by DetailIdStyler as the cell id. Subclasses override it for headings, warnings and the
     * default portfolio.
     */
    String cssClass() {
        return "detail";
    }

    /**
     * Pages that were never shown have no controller, so only loaded pages get onHide.
     */
    public final void dispose() {
        if (controller != null) {
            controller.onHide();
        }
    }
    
}

package stocks2.pages;

import ui.Tab2;

/** 
 * a special Page used as a heading, without any content 
 */
public final class HeadingPage extends Page {
    private String label;

    protected HeadingPage( PageOrganizer theOrganizer, String theLabel ) {
        super( theOrganizer, false );
        label = theLabel;
    }

    /**
     * Must stay empty: createController returns null, so Page.show would call setModel on a null
     * controller.
     */
    @Override
    public final void show() {
        // this must do nothing !!!
    }

    @Override
    protected final Tab2 createController() { return null; }

    @Override
    public final String toString() {
        return label;
    }
    @Override
    final String cssClass() {
        return "heading";
    }

}

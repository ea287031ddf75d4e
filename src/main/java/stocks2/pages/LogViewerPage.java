/*
 * A nested side-bar page holding a LogViewer. Its label and css class reflect the viewer's message
 * counts, so the side-bar signals unread or important log messages.
 */
package stocks2.pages;

import app.format.Messages;
import log.LogViewer;
import ui.Tab2;

public final class LogViewerPage extends Page {

    LogViewerPage( PageOrganizer organizer ) {
        super( organizer, true );
    }
    @Override
    protected final Tab2 createController() {
        LogViewer c = new LogViewer();
        // Redraws the side-bar list on each count change, so the "[n unread]" suffix stays
        // current.
        c.onCountChanged = organizer::refresh;
        return c;
    }

    @Override
    public final void show() {
        super.show(); 
    }
    
    @Override
    public final String toString() {
        // controller is only set by ensureLoaded, which PageOrganizer.setModel runs for this page
        // ahead of time.
        int n = ((LogViewer) controller ).messageCount;
        return Messages.get( "LogViewer" ) + (n > 0? " ["+n+" unread]" : "");
    }
    
    @Override
    final String cssClass() {
        int en = ((LogViewer) controller ).importantCount;
        return en > 0? "warning" : super.cssClass();
    }

}

/*
 * Builds the controls for adding a new security: a button that pops up a context menu, and the
 * menu items inside it, one for a regular security and one for a UK gilt. Choosing an item first
 * asks SizeLimits whether one more record is allowed, then opens an EditDialog holding a
 * new-security editor tab. That tab gets the portfolio from the PortfolioSource and receives the
 * onSelect callback. The ModelHolder supplies the model that both the popup and the dialog are
 * attached to.
 */
package stocks2.core.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;

import app.format.Messages;
import app.ui.SeparatedContextMenu;
import stocks2.gui.EditDialog;
import stocks2.core.SizeLimits;
import stocks2.core.filter.PortfolioSource;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import ui.ModelHolder;

public final class AddSecurityMenu
{
    private PortfolioSource selection;
    private ModelHolder owner;
    private Consumer<Security> onSelect;

    
    public AddSecurityMenu( ModelHolder owner, PortfolioSource selection, Consumer<Security> onSelect )
    {
        this.owner    = owner;
        this.selection = selection;
        this.onSelect  = onSelect;
    }

    
    public final Button createAddButton()
    {
        Button button = new Button();

        SeparatedContextMenu menu = new SeparatedContextMenu();
        menu.getItems().addAll( menuItems() );
        // The menu is built once, when the button is created, and the click handler reuses that
        // same menu on every click.
        final SeparatedContextMenu menuCopy = menu;
        
        button.setText( Messages.get( "table.add new" ) );
        // The popup appears 10 pixels right of and below the click point, using screen
        // coordinates.
        button.setOnMouseClicked( e -> menuCopy.show( owner.getModel(), 
                                                      e.getScreenX() + 10, 
                                                      e.getScreenY() + 10 ) );
        return button;
    }


    /**
     * Each call builds new MenuItem objects, so two callers, such as a button menu and a submenu,
     * never share the same items.
     */
    public final List menuItems()
    {
        List ret = new ArrayList();
        ret.add( menuItemFor( SecurityType.RegularSecurity ) );
        ret.add( menuItemFor( SecurityType.UKGilt          ) );
        return ret;
    }


    private MenuItem menuItemFor( SecurityType type )
    {
        MenuItem ret = new MenuItem( type.description );
        ret.setOnAction( e -> 
                            {
                                // If one more record would exceed the size limit, the click does
                                // nothing and no dialog opens.
                                if( !SizeLimits.instance.allows( 1 ) ) {
                                    return;
                                }
                                EditDialog frame = new EditDialog( owner.getModel(), SecurityEditorTab.addSecurity( selection.getPortfolio(), type, onSelect ) );
                                frame.show();
                            } );
        return ret;
    }
}

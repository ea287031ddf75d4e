package stocks2.core.editor;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import app.format.Messages;
import app.format.StockMath;
import app.measure.MeasureRegistry;
import stocks2.gui.EditDialog;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityTableView;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

/**
 * Lists regular securities. Columns come from SecurityColumns, and the count and deletion texts
 * are worded here. Adding goes through AddSecurityMenu in two places: a submenu in the context
 * menu and the add button. Both pass onItemActivated as the callback. Inserting a blank row is
 * refused with a status-bar warning. Activating a row opens the security in an EditDialog, and the
 * editor's callback selects and shows the resulting security in this table.
 */
public final class RegularSecurityBrowser extends SecurityTableView
{
    public RegularSecurityBrowser( CoreData db )
    {
        super( db, Messages.get("RegularSecurityBrowser.help") );
        
        selectionHelper.addCondition( "currencies", (Predicate<Security>) Security::isDerivative );
    }


    @Override protected final MeasureRegistry createColumnSpec()
    {
        return SecurityColumns.INSTANCE;
    }


    @Override protected final String describeCount( final int secCount )
    {
        return StockMath.pluralize( secCount, "security", "securities" );
    }


    @Override protected final String buildDeleteMessage( List rows, List items )
    {
        // The wording depends on rows.size(), while the trailing "s" depends on items.size(). For
        // example, two unused securities A and B give "... database: [A, B]. ... delete the
        // security definitions ...". With one row, only the first item's short name is used.
        String ret = ( rows.size() == 1 ) ?
    
            "You are about to remove the following security from the database: " +  ((Security) items.getFirst()).shortName :
    
            "The following securities are not being used and can be safely removed from the database: ["
            + (String) items.stream().map( o -> ((Security) o).shortName ).collect( Collectors.joining( ", " ) ) + "]";

        ret +=
                        ".\n\nThis operation will delete the security definition"
                        + ( items.size() > 1 ? "s" : "" )
                        + " plus any related corporate actions and historic prices. It cannot be undone. Are you sure you want to proceed ?";

        return ret;
    }
    

    @Override protected final MenuItem createAddMenuItem()
    {
        Menu ret = new Menu( "Add new security" );
        // This table serves as both the model owner and the portfolio source for the menu.
        AddSecurityMenu submenu = new AddSecurityMenu( this, this, (Consumer<Security>) this::onItemActivated );
        ret.getItems().addAll( submenu.menuItems() );
        
        return ret;
    }
    
    
    @Override protected final Button createAddButton()
    {
        // A separate AddSecurityMenu builds the button's items, so the button and the context
        // submenu each hold their own MenuItems.
        AddSecurityMenu submenu = new AddSecurityMenu( this, this, (Consumer<Security>) this::onItemActivated );
        return submenu.createAddButton();
    }
    
    
    @Override public final void addRow()
    {
        statusBar.warning( Messages.get("table.ins not supported") );
    }


    @Override protected final void onItemActivated( SessionTransaction entity )
    {
        Security security = (Security) entity;
        // The cast requires the activated row to be a RegularSecurity, otherwise it throws
        // ClassCastException. The lambda is what the editor calls with the saved item.
        new EditDialog( statusBar,
               SecurityEditorTab.editSecurity( getPortfolio(), 
                                            (RegularSecurity) security, 
                                            item -> selectAndShow( (Security) item )) )
            .show();
    }

}

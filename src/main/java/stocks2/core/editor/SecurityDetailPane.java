/*
 * Stacks a security editor, a detail table and the editor's button row in one vertical column. The
 * constructor registers the editor and the table as child components. Each getContent call builds
 * a new column in which the table takes any spare height.
 */
package stocks2.core.editor;

import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import app.ui.CompositeComponent;
import app.ui.UiFactory;
import stocks2.core.currency.SecuritySearchBox;
import stocks2.tables.DeletableTable;
import ui.Tab2;

public final class SecurityDetailPane extends CompositeComponent
{
    private SecuritySearchBox   editor;
    private Tab2                detail;
    

    public SecurityDetailPane( SecuritySearchBox editor, DeletableTable detail )
    {
        this.editor = editor;
        this.detail = detail;
        
        children.add( editor );
        children.add( detail );
    }

    
    @Override public final javafx.scene.layout.Region getContent()
    {
        javafx.scene.layout.VBox ret = UiFactory.newSpacedColumn();
        ret.setSpacing( 20 );

        Region table = detail.getContent();

        // The editor's button row goes below the table, separate from the editor's own content.
        ret.getChildren().addAll( editor.getContent(), table, editor.row );
        
        // Only the table is set to grow, so extra height goes to it rather than to the editor or
        // its buttons.
        VBox.setVgrow( table, Priority.ALWAYS );
        
        return ret;
    }
}

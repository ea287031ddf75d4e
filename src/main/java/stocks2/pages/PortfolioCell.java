/*
 * Renders Pages in the side-bar list. A cell's text is the page label, indented when the page is
 * nested. Its id comes from the page's css class through one shared DetailIdStyler. Only portfolio
 * pages can be edited. Committing an edit renames the portfolio by storing a changed duplicate,
 * after which the organizer rebuilds the list and reselects it.
 */
package stocks2.pages;

import javafx.scene.image.ImageView;

import app.measure.Pair2;
import app.ui.list.EditableListCell;
import stocks2.core.PortlyApp;
import stocks2.core.portfolio.Portfolio;

/** 
* a list cell for our {@link Page} objects 
*/
public final class PortfolioCell extends EditableListCell {

    /** sets each cell's id from its Page's css class */
    private static final DetailIdStyler idStyler = new DetailIdStyler();
    
    PortfolioCell() {
        super( idStyler );
    }
        
    /**
     * Returns null for headings and tool pages. canEdit and the rename path rely on that null
     * check.
     */
    private static Portfolio portfolioOf( Page node ) {
        if (! (node instanceof PortfolioPage)) {
            return null; // not a portfolio
        } else {       
            return ((PortfolioPage) node).portfolio;
        }
    }
    
    
    private Page renamePortfolio( Page node, String newName ) {
        Portfolio p = portfolioOf( node );
        if (p == null) {
            // not possible here
            throw new IllegalStateException();
        }
        
        // create new Portfolio to mutate, then update in DB
            Portfolio pNew = p.duplicate();
            pNew.name = newName;
            
            try {
                PortlyApp.getInstance().getModel().portfolios.updateChange( new Pair2( p, pNew ) );
                node.organizer.reloadAndSelect( p );
            } catch (Exception ex) {
                node.organizer.model.error( ex.getMessage(), ex );
            }        
            // The same node is returned whether or not the update succeeded. On success the list
            // has already been rebuilt.
            return node;
    }
    
    @Override
    protected final Object fromText( Object o, String nu ) {
        return renamePortfolio( (Page) o, nu );
    }

    @Override
    protected final String editingText( Object o ) {
        Page node = (Page) o;
        // portfolioOf is null for non-portfolio pages, so this relies on canEdit having limited
        // editing to portfolios.
        return portfolioOf( node).name;
    }

    @Override
    protected final ImageView toGraphic( Object o ) {
        Page node = (Page) o;
        return null;
    }

    @Override
    protected final String toText( Object o ) {
        // indent nested pages
        Page node = (Page) o;
        // Nested pages get three leading spaces, e.g. "   Accounts". Headings are not nested, so
        // they stay flush.
        return (node.nested? "   ":"") + node;
    }

    @Override
    protected final boolean canEdit( Object o ) {
        Page node = (Page) o;
        return portfolioOf( node) != null;
    }
    
}

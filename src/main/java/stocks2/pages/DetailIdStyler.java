package stocks2.pages;

import javafx.scene.control.Labeled;

import app.ui.style.LabeledStyler;

/** 
 * sets a cell's id from the css class of its {@link Page} 
 */
final class DetailIdStyler extends LabeledStyler {
    
    @Override
    public final void reset( Labeled theCell ) {
        // Empty cells get the plain "detail" id, the same as Page's default css class.
        theCell.setId( "detail" );
    }

    @Override
    public final void apply( Object o, Labeled theCell ) {
        Page node = (Page) o;
        theCell.setId( node.cssClass() );
    }
    
}

/*
 * Edits where a security's dividends come from: a corporate-action provider lookup, a symbol field
 * and the generated field, with a DiviDownloadPane button row beneath. selectItem and prepare load
 * the security's diviProvider and diviSymbol into the fields and then refresh. applyChanges writes
 * the lookup value and getSymbol() back into the security's dividend fields.
 */
package stocks2.core.editor;

import app.db.DbRecord;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecuritySearchBox;
import stocks2.core.store.CoreData;
import stocks2.download.CorpActionProvider;

public final class DiviProviderEditor extends SecuritySearchBox
{
    public DiviProviderEditor( CoreData portfolio )
    {
        // The box offers every CorpActionProvider as a choice.
        super( portfolio, 
               "DiviProviderEditor",
               CorpActionProvider.ALL,
               null );
        
        setRow( new DiviDownloadPane() );
        
        addField( "DiviProviderEditor.provider", lookup );
        addField( "DiviProviderEditor.symbol", symbolField );
        addField( "DiviProviderEditor.generated", priceField );
    }


    @Override protected final void selectItem( Security item )
    {
        super.selectItem( item );
        
        lookup.setValue( item.diviProvider );
        symbolField.setValue( (Object) item.diviSymbol );

        // refresh runs after both fields are set, so whatever it recomputes sees the new provider
        // and symbol together.
        refresh();
    }


    @Override public final void applyChanges( DbRecord entity )
    {
        Security s = (Security) entity;
        
        s.diviProvider = (CorpActionProvider) lookup   .getValue();
        s.diviSymbol   = getSymbol();
    }


    @Override protected final void prepare( DbRecord item )
    {
        // Preparing for an edit and selecting a security follow one path, so both load the fields
        // the same way.
        selectItem( (Security) item );
    }
}

/*
 * Edits where a security's prices come from: quote currency, price provider lookup, symbol and
 * generated field, with a PriceDownloadPane button row. selectItem and prepare load the security's
 * values into the fields. applyChanges writes the quote currency, provider and symbol back into
 * the security. Once diviEditor is set and has a provider, every refresh copies this editor's
 * provider (matched by label) and symbol into the dividend editor, so the dividend source follows
 * the price source.
 */
package stocks2.core.editor;

import app.db.DbRecord;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecuritySearchBox;
import stocks2.core.store.CoreData;
import stocks2.download.CorpActionProvider;
import stocks2.download.DataProvider;
import stocks2.download.PriceProvider;
import stocks2.gui.dialogs.CurrencySelectionPane;

public final class PriceProviderEditor extends SecuritySearchBox
{
    private CurrencySelectionPane quoteCurrency;
    
    /**
     * Set from outside after construction. While it is null, refresh copies nothing.
     */
    public DiviProviderEditor diviEditor;


    public PriceProviderEditor( CoreData db )
    {
        super( db, 
               "PriceProviderEditor",
               PriceProvider.ALL,
               null );

        setRow( new PriceDownloadPane() );
        
        // The currency pane is added first, so the quote currency sits above the provider, symbol
        // and generated fields.
        quoteCurrency = new CurrencySelectionPane( db, true, true );
        
        addField( "PriceProviderEditor.quote ccy", quoteCurrency );
        addField( "PriceProviderEditor.provider", lookup );
        addField( "PriceProviderEditor.symbol", symbolField );
        addField( "PriceProviderEditor.generated", priceField );
    }


    @Override protected final void selectItem( Security item )
    {
        super.selectItem( item );
        
        quoteCurrency.refresh();
        quoteCurrency.refreshItem( item.getQuoteCurrency() );
        lookup       .setValue( item.priceProvider );
        symbolField  .setValue( (Object) item.priceSymbol   );

        refresh();
    }


    @Override protected final void refresh()
    {
        super.refresh();
        
        // Until the dividend editor is prepared its lookup is empty and its refresh would throw;
        // its prepare sets the security's own values anyway.
        if( diviEditor != null && diviEditor.lookup.getValue() != null ) {
            // The first CorpActionProvider whose label equals the price provider's label is
            // applied. If no label matches, or the price provider is null, the dividend lookup
            // keeps its current value.
            DataProvider ppp = (PriceProvider) lookup.getValue();
            if( ppp != null ) {
                for( CorpActionProvider cap : CorpActionProvider.ALL ) {
                    if( cap.label.equals( ppp.label ) ) {
                        diviEditor.lookup.applyValue( cap );
                        break;
                    }
                }
            }
            // The symbol is copied even when no provider matched.
            diviEditor.symbolField.applyValue( (Object) (String) symbolField.getValue() );
        }
    }

    
    @Override public final void applyChanges( DbRecord entity )
    {
        Security s = (Security) entity;
        
        s.setQuoteCurrency(  (Currency2) quoteCurrency.getSelectedItem().item );
        s.priceProvider =  (PriceProvider) lookup   .getValue();
        s.priceSymbol   =  getSymbol();
    }


    @Override protected final void prepare( DbRecord item )
    {
        selectItem( (Security) item );
    }
}

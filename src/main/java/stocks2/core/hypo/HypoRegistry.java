/*
 * Creates one HypoHolder per hypothetical portfolio id over a shared CoreData when it is first
 * needed, keeps it, and answers store and position lookups through it. The default holder is the
 * HYPO_REINVEST portfolio. The static current field is read elsewhere, for example by the dividend
 * chart, so it must be set before that use.
 */
package stocks2.core.hypo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stocks2.core.columns.HypoPositionMap;
import stocks2.core.columns.Position;
import stocks2.core.currency.Security;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;

public final class HypoRegistry
{
    private final CoreData portfolio;
    /**
     * Keys are boxed Integer portfolio ids.
     */
    private Map holders = new HashMap();
    
    public static HypoRegistry current;
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    public HypoRegistry( CoreData portfolio )
    {
        this.portfolio = portfolio;
    }

    
    /*-------------------------------------------------------------------------------------------------------------------*/
    private HypoHolder holderFor( int portfolioId )
    {
        // The first request for an id builds a HypoHolder, which registers itself as a listener on
        // the shared stores, so even a lookup can have that side effect. Later calls reuse the
        // same holder.
        if( holders.get( portfolioId ) == null ) {
            HypoHolder hypo = new HypoHolder( portfolio, portfolioId );
            holders.put( portfolioId, hypo );
        }
        HypoHolder ret = (HypoHolder) holders.get( portfolioId );
        if( ret == null ) {
            throw new RuntimeException( "Logic error -- couldn't find holder object for pofoId " + portfolioId );
        }
        return ret;
    }
    
    
    /**
     * choose the default consistently
     */
    private HypoHolder defaultHolder() {
        // Every default lookup goes through the reinvest portfolio, so positions() and
        // defaultPosition agree.
        return holderFor( Portfolio.HYPO_REINVEST.recordId );
    }
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    public final PortfolioTransactionStore portfolioFor( int portfolioId )
    {
        return holderFor( portfolioId ).portfolio;
    }
    
    
    /**
     * convenience method -- uses the default holder
     */
    public final HypoPositionMap positions() {
        return defaultHolder().hypoPositions;
    }
    
    
    public final Position positionFor( Security security, int portfolioId ) {
        return holderFor( portfolioId ).positionFor( security );
    }

    
    public final Position defaultPosition( Security security ) {
        return defaultHolder().positionFor( security );
    }
    
    
    public final List positionsFor( Collection securities, int portfolioId )
    {
        // Returns one position per security, in the collection's iteration order. An empty
        // collection gives an empty list, and a security without a position throws at that point.
        List ret = new ArrayList();
        for( Object s : securities ) {
            ret.add( positionFor( (Security) s, portfolioId ) );
        }
        return ret;
    }
}

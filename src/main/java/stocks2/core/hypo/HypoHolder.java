/*
 * Keeps, for one hypothetical portfolio, a zero-cost buy of every security that is not an FX pair,
 * so that each position follows the security's price history. The constructor attaches filtered
 * listeners that skip pending items and FX pairs. It then seeds one ZeroValueBuy per existing
 * security through handleStart, rebuilds the positions, and only then subscribes to security-store
 * changes and price infill. Removing a security removes its trade. New price data can move a
 * trade's date. A stock split resets a trade's quantity to the inverse split ratio at that date.
 * Every such change is reported to the PortfolioTransactionStore as added, removed or changed
 * trades.
 */
package stocks2.core.hypo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import app.measure.Pair2;
import app.timeline.Timeline;
import stocks2.core.accounts.Account;
import stocks2.core.actions.ActionType;
import stocks2.core.actions.CorporateAction;
import stocks2.core.actions.CorporateActionModel;
import stocks2.core.capitalgains.NoOpCgtCalculation;
import stocks2.core.columns.HypoPositionMap;
import stocks2.core.columns.Position;
import stocks2.core.filter.BatchHandler;
import stocks2.core.filter.CollectionConsumer;
import stocks2.core.filter.Filter;
import stocks2.core.filter.FilteredListener;
import stocks2.core.filter.FilteredPriceListener;
import stocks2.core.filter.ListChangeListener;
import stocks2.core.filter.NoopCollectionListener;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.transaction.kinds.hypo.ZeroValueBuy;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.price.PriceSeries;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.Transaction;

public final class HypoHolder implements ListChangeListener, 
                                         CollectionConsumer, 
                                         BatchHandler
{
    /**
     * portfolio is the store that holds the hypothetical trades. hypoPositions holds the positions
     * computed from those trades. HypoRegistry reads both directly.
     */
    final PortfolioTransactionStore portfolio;
    final HypoPositionMap           hypoPositions;
    
    
    /**
     * Maps each Security to its ZeroValueBuy. A security must be put here by handleStart before
     * any recalc, split or remove call names it, or hypoTradeFor throws.
     */
    private final Map hypoTrades = new HashMap();
    

    /**
     * One placeholder account is shared by every hypothetical trade in every holder.
     */
    private static final Account dummyAccount = new Account();
    private static final Currency2 baseCurrency;
    
    
    static {
        baseCurrency = (Currency2) Security.create( SecurityType.PrimaryCurrency );
        baseCurrency.recordId   = -1;
        baseCurrency.shortName  = "";
        baseCurrency.longName   = "";

        dummyAccount.name = "Dummy account";
    }
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    HypoHolder( CoreData db, int portfolioId ) 
    {
        // Corporate-action store events reach this holder through a filter that drops pending
        // actions.
        FilteredListener corpActionFilter = new FilteredListener( this );
        corpActionFilter.excludePending();
        
        db.corpActionStore.addListener( corpActionFilter );
        
        Filter filter = new FilteredPriceListener( this );
        filter.excludePending();
        
        // Only securities that are not FX pairs get trades. The same filter screens the initial
        // list and later store events.
        filter.addCondition( "is not fx pair", (Predicate<Security>) sec -> 
                                  {
                                      if( !sec.isFxPair() ) {
                                          return true;
                                      }
                                      return false;
                                  } );
        
        Portfolio portfolioInfo = db.portfolios.findById( portfolioId );
        
        // The corporate-action model is keyed by this portfolio's dividend mode, with the enabled
        // flag set to true.
        PositionKey key = new PositionKey( true, portfolioInfo.diviMode );
        
        portfolio = new PortfolioTransactionStore( db, portfolioId, new CorporateActionModel( key ), new NoOpCgtCalculation(), true );
        hypoPositions = new HypoPositionMap( portfolio );
        
        // Position map updates are reported to a listener that does nothing.
        hypoPositions.setObserver( NoopCollectionListener.INSTANCE );
        
        {
            // Existing securities are seeded before the store listener and the price consumer are
            // registered. Later events can therefore find their trades through hypoTradeFor, which
            // throws for unknown securities.
            Collection securities = db.currencyStore.entries();
            handleStart( filter.filterList( securities ) );
        }
        
        hypoPositions.rebuild();
        
        db.currencyStore.addListener( filter );
        
        db.priceInfiller.addConsumer( this );
    }
    
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    @Override public final void handleStart( Collection safeSecurityList )
    {
        // This local list of new trades hides the map field of the same name, so the map is
        // reached through this.
        List hypoTrades = new ArrayList();
        for( Security security : (Collection<Security>) safeSecurityList ) {
            ZeroValueBuy trade = createHypoTrade( security );
            this.hypoTrades.put( security, trade );
            hypoTrades.add( trade );
        }
        
        portfolio.onTradesAdded( hypoTrades );
    }
    

    @Override public final void handleBatch( Collection tradableList )
    {
        // Only the second value of each pair is passed on. Modified securities are handed to
        // consume so their trade dates are checked again.
        consume( Pair2.secondValues( tradableList ) );
    }

    
    @Override public final void handleEnd( Collection securityList )
    {
        List hypoTrades = new ArrayList();
        for( Security security : (Collection<Security>) securityList ) {
            // The trade is looked up before its map entry is removed. A security that was never
            // added throws an AssertionError.
            hypoTrades.add( hypoTradeFor( security ) );
            this.hypoTrades.remove( security );
        }
        
        portfolio.onTradesRemoved( hypoTrades );
    }
    

    /**
     * Updates only the trades whose computed date differs from their current dateKey.
     * onTradesChanged is still called when none changed, with an empty list.
     */
    @Override public final void consume( Collection partList )
    {
        List changes = new ArrayList();
        for( Security p : (Collection<Security>) partList ) {
            ZeroValueBuy trade = hypoTradeFor( p );
            int tradeDate = tradeDateFor( p );
            if( tradeDate != trade.dateKey ) {
                trade.dateKey = tradeDate;
                // The quantity is recomputed because the split factor depends on the trade date.
                // For example, a date that moves before a 2-for-1 split changes the factor.
                trade.quantity = splitFactor( p, trade.dateKey );
                trade.refreshDateIndex();
                changes.add( new Pair2( trade ) );
            }
        }
        
        portfolio.onTradesChanged( changes );
    }
    
    
    /**
     * only stock splits change the quantity of the hypo trades
     */
    public final void applySplits( Collection actionList )
    {
        // Actions other than stock splits are skipped. Each split recomputes the quantity at the
        // trade's current date, so two splits of one security in the list produce two change
        // entries for the same trade.
        List changes = new ArrayList();
        for( CorporateAction a : (Collection<CorporateAction>) actionList ) {
            CorporateAction split = a;
            if( split.type != ActionType.StockSplit ) {
                continue;
            }
            ZeroValueBuy trade = hypoTradeFor( split.getSecurity() );
            trade.quantity = splitFactor( split.getSecurity(), trade.dateKey );
            
            changes.add( new Pair2( trade ) );
        }

        portfolio.onTradesChanged( changes );
    }
    
    
    @Override public final void onItemsChanged( Collection splits )
    {
        // Starts from the new version of each changed action, so the security it now belongs to is
        // recomputed.
        List actions = new ArrayList( Pair2.secondValues( splits ) );
        for( Pair2 pair : (Collection<Pair2>) splits ) {
            // A split moved off a security must no longer scale that security's trade.
            if( ((CorporateAction) pair.first).getSecurity() != ((CorporateAction) pair.second).getSecurity() ) {
                actions.add( pair.first );
            }
        }
        applySplits( actions );
    }
    
    
    @Override public final void onItemsAdded( Collection actions )
    {
        // Added actions get the same treatment as splits; anything that is not a stock split is
        // ignored.
        applySplits( actions );
    }
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    private ZeroValueBuy createHypoTrade( final Security security ) 
    {
        final ZeroValueBuy trade = new ZeroValueBuy();
        
        // The record id is a temporary one from the store. groupId ties the trade to this
        // portfolio.
        trade.recordId  = portfolio.nextTempId();
        trade.dateKey   = tradeDateFor( security );
        trade.sequenceNo = 240000;
        trade.groupId   = portfolio.portfolioId;
        trade.security  = security;
        trade.account1  = dummyAccount;
        trade.currency  = Currency2.baseCurrency;
        // With zero consideration the buy costs nothing, so the position's value comes only from
        // price and quantity.
        trade.consideration      = BigDecimal.ZERO;
        trade.quantity  = splitFactor( security, trade.dateKey );
        
        trade.refreshDateIndex();
        
        return trade;
    }
    
    
    /**
     * Returns a date key: the later of the first market date and the security's getStartDay
     * value, where -1 means absent. For example, 100 and 120 give 120. If both are -1, it returns
     * the timeline start date.
     */
    private int tradeDateFor( final Security security ) 
    {
        final PriceSeries priceSeries = portfolio.context.priceInfiller.seriesFor( security );
        final int           fd        = priceSeries.firstMarketDate();
        int                 startDay  = security.getStartDay();
        
        if( startDay == -1 && fd == -1 ) {
            return Timeline.getCurrent().startDate;
        }
        // Reached only when startDay is set and there is no market date.
        if( fd == -1 ) {
            return startDay;
        }
        return Math.max( fd, startDay );
    }
    
    
    
    // inverse of the split ratio up to the given date
    private BigDecimal splitFactor( final Security tradable, final int dateKey ) 
    {
        // Adjusting one unit up to dateKey gives the combined split ratio up to that date.
        final BigDecimal ratio = portfolio.context.corpActionStore.adjustAmount( tradable, BigDecimal.ONE, dateKey );
        
        // For example, a ratio of 0.5 gives quantity 2. A ratio of 3 gives 0.3333333333333333,
        // because DECIMAL64 keeps 16 significant digits. A zero ratio throws ArithmeticException.
        return BigDecimal.ONE.divide( ratio, MathContext.DECIMAL64 );
    }
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    private ZeroValueBuy hypoTradeFor( final Security p ) 
    {
        ZeroValueBuy trade = (ZeroValueBuy) this.hypoTrades.get( p );
        if( trade == null ) {
            throw new AssertionError( "Logic error - couldn't find a hypo trade for security [" + p.shortName + "]" );
        }
        return trade;
    }


    /*-------------------------------------------------------------------------------------------------------------------*/
    public final Position positionFor( Security security )
    {
        // Throws if the position map has no entry for this security.
        Position ret = hypoPositions.get( security );
        if( ret == null ) {
            throw new RuntimeException( "Logic error -- couldn't find hypo position for " + security );
        }
        return ret;
    }
}

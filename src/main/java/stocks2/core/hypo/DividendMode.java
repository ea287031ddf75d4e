/*
 * Lists the three ways a hypothetical portfolio can treat dividend payments. toString returns each
 * mode's display text, so the mode can be shown directly in a list.
 */
package stocks2.core.hypo;

public enum DividendMode
{
    Ignore   ( "Ignore divi payments" ), 
    Collect  ( "Collect dividends but don't reinvest" ), 
    Reinvest ( "Reinvest all dividends automatically" );
    
    private String description;
    
    public static DividendMode[] allModes() {
        // Each caller gets its own array, so changing it does not affect the enum or other
        // callers.
        return values().clone();
    }
    
    @Override public final String toString() {
        return description;
    }
    
    private DividendMode( String descr ) {
        this.description = descr;
    }
}

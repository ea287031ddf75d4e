/*
 * Immutable pair of an enabled flag and a dividend mode. equals and hashCode use exactly these two
 * fields, so equal keys hash alike and the class works as a map key. HypoHolder builds one per
 * holder from the portfolio's dividend mode, with enabled set to true.
 */
package stocks2.core.hypo;

import java.util.Objects;

public final class PositionKey
{
    public final boolean      enabled;
    public final DividendMode mode;
    
    public PositionKey( boolean enabled, DividendMode mode ) {
        this.enabled = enabled;
        this.mode = mode;
    }

    @Override public final boolean equals( final Object obj ) {
        if( this == obj ) {
            return true;
        }
        // Comparing getClass rules out matches with subclasses, although the class is final
        // anyway.
        if( obj == null || getClass() != obj.getClass() ) {
            return false;
        }
        PositionKey other = (PositionKey) obj;
        return enabled == other.enabled
            && mode == other.mode;
    }
    
    @Override public final int hashCode() {
        return Objects.hash( enabled, mode );
    }
}

package stocks2.gui.dialogs;

import java.math.BigDecimal;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import app.format.StockMath;
import app.format.Formats;

/**
 * List entry pairing an item with an optional unit count, where null means the count is unknown.
 *
 * @param <T> the type of the item
 */
public final class RichListItem<T> implements Comparable {
    public final T item;
    public final BigDecimal units;

    public RichListItem(T item, BigDecimal units){
        this.item = item;
        this.units = units;
    }
    
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        RichListItem other = (RichListItem) obj;
        // Equality and hash use only the item, so a rebuilt entry with new units still matches the
        // old selection.
        return Objects.equals(item, other.item);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(item);
    }
    
    public final boolean hasNoUnits(){
        // Unknown units do not count as "no units".
        return units != null ? StockMath.isZero(units) : false;
    }
    
    @Override
    public final String toString(){
        // With null units only the name shows. Zero gives " (no units owned)", and otherwise units
        // are formatted, e.g. " (12 units available)".
        String unitsNote = units == null ? "" : (hasNoUnits() ? " (no units owned)" : " (" + Formats.decimalFlexible.formatValue(units) + " units available)");
        return item.toString() + unitsNote;
    }

    // Items without units sort after those that have units; otherwise by display text
    @Override
    public final int compareTo(@NotNull Object o) {
        // Unknown units rank with known non-zero units, so only zero units sort last; ties are
        // broken by text.
        {
            boolean x = hasNoUnits();
            boolean y = ((RichListItem)o).hasNoUnits();
            if(x && !y)
                return 1;
            if(y && !x)
                return -1;
        }
        
        return item.toString().compareTo(((RichListItem)o).item.toString());
    }
}

package stocks2.core.holdings.calc;

import stocks2.core.transaction.LedgerEntry;

import java.util.Objects;

/**
 * Orders the legs of a day by date, then account, then the kind's direction.
 */
public final class LegGroupingKey implements Comparable {
    private final int date;
    private final int accountId;
    private final int sequence;

    LegGroupingKey(LedgerEntry leg) {
        date = leg.position;
        accountId = leg.transaction.getFromAccount().recordId;
        // Uses the kind's direction, not a per-transaction number. Separate transactions of the
        // same kind on one date and account therefore fall into the same group.
        sequence = leg.transaction.kind.direction;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LegGroupingKey that = (LegGroupingKey) o;
        return date == that.date && accountId == that.accountId;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(date, accountId);
    }

    @Override
    public final int compareTo(Object obj) {
        LegGroupingKey other = (LegGroupingKey) obj;
        if (other == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "o", "stocks2/core/calcs/objects/core/IntradayLegGroupingKey", "compareTo"));
        } else if (this.date < other.date) {
            return -1;
        } else if (this.date > other.date) {
            return 1;
        } else if (this.accountId < other.accountId) {
            return -1;
        } else if (this.accountId > other.accountId) {
            return 1;
        } else {
            return Integer.compare(this.sequence, other.sequence);
        }
    }
}

/*
 * A currency with a stored fixed rate, whose primary is its quote currency cast to
 * PrimaryCurrency. It has no pairs of its own, so getFirstFxPair yields the no-download pair.
 * Every copy hook goes through copyFields, which copies the inherited fields and then the rate.
 */
package stocks2.core.currency;

import app.db.DbRecord;
import app.format.NullableValues;
import stocks2.core.model.SessionTransaction;

import java.math.BigDecimal;
import java.util.List;
import java.util.Scanner;

public class DerivedCurrency extends Currency2 {

    /**
     * Stays one until the rate is loaded or copied.
     */
    public BigDecimal rate = BigDecimal.ONE;

    protected DerivedCurrency() {
        super(SecurityType.DerivedCurrency);
    }

    @Override
    public final Security copy() {
        return new DerivedCurrency().copyFields(this);
    }

    /**
     * The source must be a DerivedCurrency, or the cast throws ClassCastException.
     */
    private DerivedCurrency copyFields(DbRecord source) {

        super.copyFrom(source);
        this.rate = ((DerivedCurrency) source).rate;
        return this;
    }

    @Override
    public final BigDecimal getExchangeRate() {
        return rate;
    }

    @Override
    protected final String getSqlColumns() {
        // Writes the integer 1 and then the rate, separated by a space. unpackField reads one
        // token as the rate, whatever the index.
        return NullableValues.formatInteger(1) + " " + NullableValues.formatDecimal(rate);
    }

    @Override
    protected final void unpackField(int index, Scanner sc) {
        rate = NullableValues.parseDecimal(sc.next());
    }

    @Override
    public final boolean isCash() {
        return false;
    }

    @Override
    public final PrimaryCurrency getPrimary() {
        // Throws ClassCastException if the quote currency is not a PrimaryCurrency.
        return (PrimaryCurrency) getQuoteCurrency();
    }

    @Override
    public final List<FxPair> getFxPairs() {
        return null;
    }

    @Override
    public final Security copyFrom(DbRecord source) {
        return copyFields(source);
    }

    @Override
    public final SessionTransaction copyFieldsFrom(DbRecord source) {
        return copyFields(source);
    }

    @Override
    public final DbRecord copyIdFrom(DbRecord source) {
        return copyFields(source);
    }

    @Override
    public final SessionTransaction getEntity() {
        return this.copy();
    }
}

/*
 * Base for bond securities: it keeps coupon rate, face value, start and end day keys, frequency
 * and currency. It writes them as one space-separated column string and reads them back token by
 * token from a Scanner, resolving the currency through the model's currency store. All three copy
 * overrides funnel into copyToBond, so any copy carries the full bond fields. toSchedule turns the
 * stored terms into a CouponSchedule of six-month periods.
 */
package stocks2.core.bond;

import app.db.DbRecord;
import app.format.NullableValues;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.Period;
import java.util.Scanner;

import stocks2.core.PortlyApp;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.DataStore;
import stocks2.core.store.SecurityStore;
import stocks2.download.CorpActionProvider;

public abstract class Bond extends RegularSecurity {

    public Bond(){
        // Bonds get CorpActionProvider.NONE as their dividend provider in place of whatever the
        // parent sets.
        diviProvider = CorpActionProvider.NONE;
    }

    /**
     * Copies the parent's fields first, then the bond terms. The argument must be a Bond or the
     * cast throws ClassCastException. The currency reference is shared rather than cloned, and
     * this is returned for chaining.
     */
    public Bond copyToBond(DbRecord unmanagedRecord) {
        super.copyFrom(unmanagedRecord);
        Bond x = (Bond)unmanagedRecord;

        couponRate = x.couponRate;
        faceValue =  x.faceValue;
        startDay = x.startDay;
        endDay = x.endDay;
        frequency = x.frequency;
        currency = x.currency;

        return this;
    }

    public BigDecimal couponRate;

    public BigDecimal faceValue;

    public int startDay;

    public int endDay;

    public int frequency;

    public Currency2 currency;

    @Override
    protected final String getSqlColumns(){
        return
                NullableValues.formatInteger(1) + ' ' +
                NullableValues.formatInteger(startDay) + ' ' +
                NullableValues.formatInteger(endDay) + ' ' +
                NullableValues.formatDecimal(faceValue) + ' ' +
                NullableValues.formatDecimal(couponRate) + ' ' +
                NullableValues.formatInteger(frequency) + ' ' +
                currency.shortName;
    }

    /**
     * Reads the six bond tokens in the order getSqlColumns writes them after its leading value. A
     * currency name absent from the currency store aborts loading with a RuntimeException naming
     * both the currency and the bond.
     */
    @Override
    protected final void unpackField(int field, Scanner s) {
        super.unpackField(field, s);

        startDay = NullableValues.parseInteger(s.next());
        endDay = NullableValues.parseInteger(s.next());
        faceValue = NullableValues.parseDecimal(s.next());
        couponRate = NullableValues.parseDecimal(s.next());
        frequency = NullableValues.parseInteger(s.next());
        String currencyName = s.next();
        SecurityStore cashStore = PortlyApp.getInstance().getModel().currencyStore;
        currency = cashStore.findCurrencyByName(currencyName);
        if (currency == null){
            throw new RuntimeException("Couldn't find a currency named [" + currencyName + "] while loading " + shortName);
        }
    }

    /**
     * Returns the currency with this short name, creating and inserting a new PrimaryCurrency
     * record when none exists. An insert failure becomes a RuntimeException, so the method never
     * returns a currency whose insert failed.
     */
    protected static Currency2 findOrCreateCurrency(String currencyShortName){
        SecurityStore cashStore = PortlyApp.getInstance().getModel().currencyStore;
        DataStore dataStore = cashStore;
        Currency2 quote;
        if ((quote = cashStore.findCurrencyByName(currencyShortName)) == null){
            quote = (Currency2) Security.create(SecurityType.PrimaryCurrency);
            quote.shortName = currencyShortName;
            quote.notes = "Created automatically when a bond was added";
            try {
                dataStore.insertOne(quote);
            } catch (Exception e) {
                throw new RuntimeException("Could not create " + currencyShortName +
                        " currency object - creation of bond failed");
            }
        }
        return quote;
    }

    @Override
    public final int getStartDay() {
        return startDay;
    }

    /**
     * The annual coupon rate is halved to match the fixed six-month period. Example: a couponRate
     * of 5 on a face value of 1000 gives 2.5 per period, which CouponSchedule turns into 25
     * interest per coupon.
     */
    public final CouponSchedule toSchedule(){
        BigDecimal couponRate = this.couponRate.divide(new BigDecimal("2.0"));
        return new CouponSchedule(startDay, endDay, Period.of(0,6,0), couponRate, faceValue, currency);
    }

    /**
     * Each of the three copy entry points delegates to copyToBond.
     */
    @Override
    public Security copyFrom(DbRecord x) {
        return copyToBond(x);
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord x) {
        return copyToBond(x);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord x) {
        return copyToBond(x);
    }
}

/*
 * Builds a bond's coupon periods from its start and end day keys and turns them into daily
 * accrued-interest values in a target currency. The constructor fills periods once; cashFlows and
 * periodAt only read it.
 */
package stocks2.core.bond;

import app.format.DateUtil;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stocks2.core.currency.Currency2;
import stocks2.core.price.ScaledPrice;
import stocks2.util.ActionLabels;

public final class CouponSchedule {

    private int endDate;
    private int startDate;
    private Period period;
    private BigDecimal couponRate;
    private BigDecimal faceValue;
    private Currency2 currency;

    public final List<CouponPeriod> periods = new ArrayList<>();

    public CouponSchedule(int startDate, int endDate, Period period
            , BigDecimal couponRate, BigDecimal faceValue, Currency2 currency){
        this.startDate = startDate;
        this.endDate = endDate;
        this.period = period;
        this.couponRate = couponRate;
        this.faceValue = faceValue;
        this.currency = currency;

        LocalDate last = DateUtil.toLocalDate(startDate);
        LocalDate next = DateUtil.toLocalDate(this.endDate);

        // The rate is a percentage per period: a face value of 1000 at 2.5 gives 1000 × 2.5 / 100
        // = 25, the same for every period.
        BigDecimal interest = this.faceValue.multiply(this.couponRate).movePointLeft(2);

        // Walk backwards from the end date one period at a time
        LocalDate previous;
        // Periods are anchored on the end date, and the walk stops before any period that would
        // start before the start date. Example: with start 2020-03-01, end 2022-01-15 and six
        // months, periods start on 2021-07-15, 2021-01-15 and 2020-07-15. The next step,
        // 2020-01-15, falls before the start, so 2020-03-01 to 2020-07-15 gets no period. Month
        // subtraction clamps to the month end, so 31 August steps back to the end of February and
        // later steps keep that day.
        while(!(previous = next.minus(this.period)).isBefore(last)){
            CouponPeriod tuple = new CouponPeriod(previous, next);
            tuple.interest = interest;
            tuple.principal = BigDecimal.ZERO;
            periods.add(tuple);
            next = previous;
        }

        // Periods were added newest first, so getFirst here is the latest period, and the reverse
        // then leaves the list in date order. No periods exist when the end date minus one period
        // falls before the start.
        if (!periods.isEmpty()){
            // The principal is repaid with the final period
            periods.getFirst().principal = this.faceValue;
            Collections.reverse(periods);
        }
    }

    public List<ScaledPrice> cashFlows(Currency2 target){

        List<ScaledPrice> result = new ArrayList<>();

        for (CouponPeriod p : periods){
            double daily = p.dailyInterest();
            double interestAmount = 0;
            double lastValue = 0;
            final int epoch = 60_000;

            // Days run from the day after each period's start through its end, and a period starts
            // where the previous one ends, so each day appears once. On the end date accrued
            // interest drops to zero as the coupon is paid, so that day's change is minus the
            // converted accrual. lastValue restarts at zero for each period, and principal is not
            // included.
            for (LocalDate day = p.startDate.plusDays(1); !day.isAfter(p.endDate); day = day.plusDays(1)){
                if (day.equals(p.endDate)){
                    interestAmount = 0;
                } else {
                    interestAmount += daily;
                }

                double value = ActionLabels.convert(interestAmount, currency, target, DateUtil.toDateInt(day), epoch);
                double change = value - lastValue;
                ScaledPrice scaledPrice = new ScaledPrice(DateUtil.toDateInt(day), value, change);
                result.add(scaledPrice);
                lastValue = value;
            }
        }

        return result;
    }

    public CouponPeriod periodAt(int dateKey){

        if (dateKey < startDate){
            return null;
        }

        for (CouponPeriod s : periods){
            // Periods are half-open, start inclusive and end exclusive. The result is null for a
            // day in a front gap with no period, or for a day on or after the last end.
            if (dateKey < s.endDay && dateKey >= s.startDay){
                return s;
            }
        }
        return null;
    }
}

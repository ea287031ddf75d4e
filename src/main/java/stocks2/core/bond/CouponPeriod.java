/*
 * One coupon interval between two dates, held both as LocalDate and as int day keys. Its interest
 * and principal are set by the owner after construction, and accrual is spread evenly over the
 * interval's day count.
 */
package stocks2.core.bond;

import app.format.DateUtil;
import app.format.Formats;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public final class CouponPeriod {

    final LocalDate startDate;
    public final int startDay;
    final LocalDate endDate;
    public final int endDay;
    public final int extendedEnd;
    private int lengthDays;
    public BigDecimal interest;
    public BigDecimal principal;

    public CouponPeriod(LocalDate startDate, LocalDate endDate){
        this.startDate = startDate;
        this.startDay = DateUtil.toDateInt(startDate);
        this.endDate = endDate;
        this.endDay = DateUtil.toDateInt(endDate);
        this.lengthDays = (int)this.startDate.until(this.endDate, ChronoUnit.DAYS);
        // extendedEnd is the day DateUtil.previousWeekday gives for endDay, minus seven business
        // days. containsDay uses it as its upper bound instead of endDay.
        this.extendedEnd = DateUtil.subtractBusinessDays(DateUtil.previousWeekday(endDay), 7);
    }

    @Override
    public String toString(){
        return Formats.formatDateInt(endDay) + ", len = " + lengthDays + ", interest = " + interest +
                " principal = " + principal;
    }

    /**
     * Needs interest set first, or it throws NullPointerException; a zero-length period gives an
     * infinite or NaN rate.
     */
    public double dailyInterest(){
        return interest.doubleValue() / lengthDays;
    }

    /**
     * Accrual is linear from the start date: 25 interest over a 182-day period is about 0.137 a
     * day, so a day 91 days in gives 12.5.
     */
    public double interestUntil(int dateDay){
        LocalDate endDate = DateUtil.toLocalDate(dateDay);
        long days = ChronoUnit.DAYS.between(startDate, endDate);
        double daily = dailyInterest();
        double totalInterest = days * daily;
        return totalInterest;
    }

    /**
     * Both bounds are inclusive.
     */
    public boolean containsDay(int dateKey){
        if (dateKey < DateUtil.toDateInt(startDate) || dateKey > extendedEnd){
            return false;
        } else {
            return true;
        }
    }
}

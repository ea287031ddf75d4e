package app.chart;

import app.chart.bar.LabelFormat;
import app.format.ScientificNotation;

public final class NumericAxis  extends AbstractValueAxis {
    public final AxisFormatter format=new AxisFormatter(this);

    public NumericAxis() {
        super();
        format.setMode(LabelFormat.Currency);
    }

    /**
     * generates the tick values and sets the label precision.
     * @param length pixels available for the axis
     * @param oRange lower,upper in real values
     */
    protected final void computeTicks(double length, Object[] oRange){
        double lower=(double)oRange[0];
        double upper=(double)oRange[1];

        // for now we'll have 10 equal bins
        double target=(upper - lower);
        // Aims for about ten intervals across the range.
        double minorUnit=target/10;
        ScientificNotation notation=new ScientificNotation(minorUnit);

        int step = 1;
        int exponent = notation.exponent;
        // A negative exponent needs that many decimals, e.g. exponent -2 gives 2.
        int fixedPrecision = Math.max(0, -exponent) ;// 0 if exponent is positive
        // A mantissa of 7.5 or more rounds up to the next power of ten, so one decimal fewer is
        // needed; 3.5 or more picks 5, 1.5 or more picks 2, otherwise 1.
        if(notation.mantissa>=7.5) { // 10
            step = 10;
            fixedPrecision--;
        }else if(notation.mantissa>=3.5) {
            step = 5;
        }else if(notation.mantissa>=1.5) {
            step = 2;
        }

        // Indices of the first and last multiples of step that lie inside the scaled range.
        long min = (long)Math.ceil(notation.scale * lower / step);
        long max = (long)Math.floor(notation.scale * upper / step);
        for(long i=min;i<=max;i++){
            // Appended to tickValues, which the base class cleared just before this call.
            TickValue tickValue = new TickValue(i * step / notation.scale);
            tickValues.add(tickValue) ;
        }

        if((format.getMode() == LabelFormat.Currency || format.getMode() == LabelFormat.CurrencyExtra) && fixedPrecision == 1) fixedPrecision=2;// currency shows two decimals rather than one
        // Minimum and maximum are equal, so every tick label shows the same number of decimals.
        format.numberFormat.setMaximumFractionDigits(fixedPrecision);
        format.numberFormat.setMinimumFractionDigits(fixedPrecision);
    }

    protected String getTickMarkLabel(Object o){
        Number n=(Number) o;
        return format.numberFormat.format(n);
    }
}

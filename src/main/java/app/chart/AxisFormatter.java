package app.chart;

import app.chart.bar.LabelFormat;
import app.format.Formats;
import app.format.NumberFormatConverter;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/** Format handler for axes, allows switching between axis formats, resets the axis bounds on change. */
public final class AxisFormatter {
    private  LabelFormat mode;
    NumberFormat numberFormat; //shared by the display axis labels and the range labels
    private final NumericAxis axis;

    AxisFormatter(NumericAxis axis){
        this.axis=axis;
    }

    private NumberFormatConverter rangeDef;

    /**
     * Each mode picks a new tick-label format and the matching converter for typed ranges. Any
     * other mode, including null, throws.
     */
    public final void setMode(LabelFormat mode) {
        this.mode = mode;
        if(mode==LabelFormat.Currency){
            // Uses the default locale's currency format.
            this.numberFormat=NumberFormat.getCurrencyInstance();
            rangeDef= Formats.currency;
        }else if (mode == LabelFormat.CurrencyExtra) {
            this.numberFormat = NumberFormat.getCurrencyInstance();
            rangeDef = Formats.currencyTwoToSix;
        } else if(mode==LabelFormat.Percentage){
            this.numberFormat=NumberFormat.getPercentInstance();
            ((DecimalFormat)numberFormat).setMultiplier(1); // values are not multiplied by 100
            rangeDef= Formats.percentTwoDp;
        } else if(mode==LabelFormat.Decimal){
            this.numberFormat=DecimalFormat.getInstance();
            rangeDef= Formats.decimalFlexible;
        }else{
            throw new IllegalArgumentException("Unexpected axis mode "+mode);
        }
        // After any mode change both bounds are 0, so the range has to be set again.
        axis.setLowerBound(0);
        axis.setUpperBound(0);
    }

    public final LabelFormat getMode() { return mode;}

    /** model for onscreen typed range parameters */
    public final NumberFormatConverter getRangeDef() {return rangeDef;}
}

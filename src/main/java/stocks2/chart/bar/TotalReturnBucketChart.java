/*
 * Builds total-return-by-bucket bar charts from a supplier of ReturnsOption, either as one of two
 * shared instances fixed by ReturnMode or around an option object the caller passes in.
 */
package stocks2.chart.bar;

import java.util.function.Supplier;

import stocks2.chart.returns2.ReturnMode;
import stocks2.chart.options.ReturnsOption;
import stocks2.returns.base.DataChartTemplate;

public final class TotalReturnBucketChart extends DataChartTemplate {
    public static final TotalReturnBucketChart RELATIVE = new TotalReturnBucketChart(ReturnMode.Relative, false);
    public static final TotalReturnBucketChart ABSOLUTE = new TotalReturnBucketChart(ReturnMode.Absolute, true);

    private TotalReturnBucketChart(ReturnMode mode, boolean showModeSelector) {
        // Each call of this supplier builds a new ReturnsOption with the fixed mode and selector
        // flag.
        this(() -> new ReturnsOption(mode, showModeSelector));
    }

    public TotalReturnBucketChart(ReturnsOption returnsOption) {
        // This supplier returns the same returnsOption object every time, so every use shares its
        // state.
        this(() -> returnsOption);
    }

    private TotalReturnBucketChart(Supplier supplier) {
        super("Total return by time bucket", "b", "", "");
        this.dataSupplier = supplier;
        // Both construction paths end here, setting the supplier and a percent tick format.
        tickFormatter = app.format.Formats.percentOneToSix;
    }
}

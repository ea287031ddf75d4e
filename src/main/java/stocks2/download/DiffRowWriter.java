/*
 * Overrides PriceDiffVisitor's per-date callbacks to write one HTML table row per date into a
 * StringHtmlWriter for PartialDiffReport. Each callback first runs the superclass handler. It then
 * writes seven cells in the order of the report's header: diff type, date, existing price, new
 * price, absolute delta, percent delta and other info. A null cell marks a value that does not
 * apply.
 */
package stocks2.download;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.format.Formats;
import html.StringHtmlWriter;
import stocks2.core.price2.Price;
import stocks2.core.price2.PriceDiffVisitor;

final class DiffRowWriter
		extends PriceDiffVisitor
{
	private StringHtmlWriter writer;

	DiffRowWriter(final PartialDiffReport report, final StringHtmlWriter holder)
	{
		writer = holder;
	}

	/**
	 * Sorts the combined keys of both maps into descending order, so the table lists the largest
	 * date key first.
	 */
	@Override
	protected final List<Integer> keysUnion(final Map<Integer, Price> a, final Map<Integer, Double> b)
	{
		final List<Integer> dates = super.keysUnion(a, b);
		Collections.sort(dates);
		Collections.reverse(dates);

		return dates;
	}

	@Override
	protected final void onAdded(final int date, final Double priceDouble)
	{
		// For an added date, only the new-price column is filled; the existing-price column stays
		// null.
		super.onAdded(date, priceDouble);

		final String formatDate = Formats.formatDateInt(date);
		final String dash = null;
		final String priceNew = priceDouble.toString();
		final String deltaPrice = null;
		final String deltaPercent = null;
		final String otherInfo = null;

		writer.openRow("inserted");
		writer.cells(">> in new, not in old", formatDate, dash, priceNew, deltaPrice, deltaPercent, otherInfo);
		writer.write("</tr>");
	}

	@Override
	protected final void onRemoved(final int date, final Price priceOld)
	{
		super.onRemoved(date, priceOld);

		final String formatDate = Formats.formatDateInt(date);
		final String priceOldStr = Double.toString(priceOld.closePrice);
		final String dash = null;
		final String deltaPrice = null;
		final String deltaPercent = null;
		// Existing prices that were edited by hand get a note in the last column.
		final String otherInfo = priceOld.flagged ? "Price has been edited manually" : null;

		writer.openRow("deleted");
		writer.cells("<< in old, not in new", formatDate, priceOldStr, dash, deltaPrice, deltaPercent, otherInfo);
		writer.write("</tr>");
	}

	@Override
	protected final void onChanged(final int date, final Price priceOld, final Double priceNew)
	{
		super.onChanged(date, priceOld, priceNew);

		// Delta is new minus old: old 100.0 and new 105.0 give 5.00 absolute and 5 * 100 / 100 =
		// 5.00 percent.
		final double payment = priceNew - priceOld.closePrice;

		final String formatDate = Formats.formatDateInt(date);
		final String priceOldStr = Double.toString(priceOld.closePrice);
		final String priceNewStr = priceNew.toString();
		// A zero delta leaves the absolute cell empty. A zero old price leaves the percent cell
		// empty instead of dividing by zero.
		final String formatPayment = payment == 0 ? null : Formats.decimalTwo.formatValue(payment);
		final String formatPercent = priceOld.closePrice == 0.00d ? null : Formats.percentTwoDp.formatValue(payment * 100 / priceOld.closePrice);
		final String otherInfo = priceOld.flagged ? "Price has been edited manually" : null;

		writer.openRow("modified");
		writer.cells("** modified", formatDate, priceOldStr, priceNewStr, formatPayment, formatPercent, otherInfo);
		writer.write("</tr>");
	}

	@Override
	protected final void onUnchanged(final int key, final Price existingValue, final Double newValue)
	{
		super.onUnchanged(key, existingValue, newValue);

		final String formatDate = Formats.formatDateInt(key);
		final String priceOld = Double.toString(existingValue.closePrice);
		final String priceNew = newValue.toString();
		final String formatPayment = null;
		final String formatPercent = null;
		final String otherInfo = existingValue.flagged ? "Price has been edited manually" : null;

		// Unchanged rows use the writer's striped row, not a diff CSS class, so they get none of
		// the diff colours.
		writer.startStripedRow();
		writer.cells("-- unchanged", formatDate, priceOld, priceNew, formatPayment, formatPercent, otherInfo);
		writer.write("</tr>");
	}
}

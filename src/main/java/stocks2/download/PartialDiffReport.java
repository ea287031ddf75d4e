/*
 * Builds an HTML page comparing a security's stored prices with a freshly downloaded set. The
 * constructor reads the existing prices from the app model's price store. writeBody runs
 * DiffRowWriter over both maps, then writes a summary of row counts per diff type, followed by the
 * detailed rows.
 */
package stocks2.download;

import java.util.Map;

import html.HtmlPage;
import html.StringHtmlWriter;
import stocks2.core.PortlyApp;
import stocks2.core.currency.Security;
import stocks2.core.price2.Price;
import stocks2.core.price2.PriceDiffVisitor;

public final class PartialDiffReport
		extends HtmlPage
{
	private final Security security;
	private final String subtitle;

	/**
	 * Existing prices keyed by date int, as the price store returns them for this security.
	 */
	private final Map<Integer, Price> existingPrices;
	private final Map<Integer, Double> newPrices;

	public PartialDiffReport(final Security sec, final Map<Integer, Double> diffs, final String subtitle)
	{
		super("partial_diffs");

		this.security = sec;
		this.subtitle = subtitle;

		final var priceStore = PortlyApp.getInstance().getModel().priceStore;

		existingPrices = priceStore.priceFor(security).entryMap();
		newPrices = diffs;
	}

	public PartialDiffReport(final DownloadBatch batch)
	{
		// The subtitle links to the job's URL, inserted into the HTML without escaping.
		this(batch.job.getSecurity(), batch.valuesByKey, "Prices were downloaded from <a href=\"" + batch.job.getUrl() + "\">" + batch.job.getUrl() + "</a>");
	}

	@Override
	protected final void writeCustomStyles()
	{
		write("""

			tr.inserted
			{
				background-color: #7DD942;
			}

			tr.deleted
			{
				background-color: #FF7878;
			}

			tr.modified
			{
				background-color: #F8D942;
			}

			""");
	}

	@Override
	protected final void writeBody()
	{
		heading1("Diff report for " + security.shortName);
		write(subtitle);

		// Detail rows go to a separate writer because the diff must run before the summary counts
		// exist, yet the summary sits above the details. The buffered rows are appended last.
		final StringHtmlWriter writer = new StringHtmlWriter();
		final PriceDiffVisitor diffVisitor = new DiffRowWriter(this, writer);

		writer.headerRow("Diff type", "Date", "Existing price", "New price", "Delta (abs)", "Delta (%)", "Other info");

		diffVisitor.diff(existingPrices, newPrices);

		writer.write("</table>");
		heading2("Summary");
		// Summary rows reuse the detail CSS classes, but writeCustomStyles defines no style for
		// unchanged.
		headerRow("Diff type", "Row count");

		openRow("deleted");
		cells("<< in old, not in new", Integer.toString(diffVisitor.removed));
		write("</tr>");

		openRow("modified");
		cells("** modified", Integer.toString(diffVisitor.changed));
		write("</tr>");

		openRow("unchanged");
		cells("-- unchanged", Integer.toString(diffVisitor.unchanged));
		write("</tr>");

		openRow("inserted");
		cells(">> in new, not in old", Integer.toString(diffVisitor.added));
		write("</tr>");

		write("</table>");
		heading2("Details");

		write(writer.toString());
	}
}

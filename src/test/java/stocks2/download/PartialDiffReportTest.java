/*
 * Checks the HTML report that a partial diff writes when a security's stored prices are compared
 * with a downloaded date-to-price map. The report is found by name and time in the system temp
 * directory, then searched as text for its per-kind summary rows and its row classes.
 */
package stocks2.download;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stocks2.download.DownloadFixture.security;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stocks2.core.currency.RegularSecurity;
import stocks2.core.price2.PriceHistory;

class PartialDiffReportTest
{
	@TempDir
	Path dir;

	/**
	 * Each date gets a row of its kind, and the summary counts the rows of each kind.
	 */
	@Test
	void theReportHasARowPerDateAndCountsEachKind() throws Exception
	{
		try (DownloadFixture fixture = new DownloadFixture(dir))
		{
			// Three stored prices on consecutive days, 1.0, 2.0 and 3.0, are the old side of the
			// diff.
			final RegularSecurity vodafone = security(1, PriceProvider.YAHOO, "VOD.L");
			final PriceHistory prices = fixture.model.priceStore.priceFor(vodafone);
			prices.setPrice(20240102, 1.0, false);
			prices.setPrice(20240103, 2.0, false);
			prices.setPrice(20240104, 3.0, false);
			// Set one second early so that coarse file timestamps still let the new report pass
			// the filter, while reports from earlier runs are skipped.
			final long before = System.currentTimeMillis() - 1000;

			// Against the stored prices, the first date is unchanged, the second goes from 2.0 to
			// 2.5, the third is absent and the fourth is new, which gives exactly one of each
			// kind.
			new PartialDiffReport(vodafone, Map.of(20240102, 1.0, 20240103, 2.5, 20240105, 4.0), "test").finish();

			// Takes the newest matching report written since `before`; orElseThrow fails the test
			// if none was written.
			final File report = Arrays.stream(new File(System.getProperty("java.io.tmpdir")).listFiles((d, name) -> name.startsWith("partial_diffs.") && name.endsWith(".html")))
			                          .filter(f -> f.lastModified() >= before)
			                          .max(Comparator.comparingLong(File::lastModified))
			                          .orElseThrow();
			// Line endings are normalised so that the newline-joined fragments below match on any
			// platform.
			final String html = Files.readString(report.toPath()).replace("\r\n", "\n");

			for (final String kind : new String[] {"<< in old, not in new", "** modified", "-- unchanged", ">> in new, not in old"})
			{
				// Each summary row is the kind's label cell followed by a count cell of 1.
				assertTrue(html.contains("<td>" + kind + "</td>\n<td>1</td>\n</tr>"), kind);
			}

			// With a limit of -1, split keeps trailing empty pieces, so the piece count minus one
			// is the number of occurrences.
			assertEquals(2, html.split("<tr class=inserted>", -1).length - 1);
			assertEquals(2, html.split("<tr class=deleted>", -1).length - 1);
			assertEquals(2, html.split("<tr class=modified>", -1).length - 1);
		}
	}
}

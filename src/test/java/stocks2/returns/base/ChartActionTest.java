/*
 * Checks two things about chart actions: buildTitle puts the first shortcut letter in brackets
 * after the name, and matchesKey accepts each shortcut letter and refuses other keys. The
 * valuation chart shows no letter in its title, and V does not open it.
 */
package stocks2.returns.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stocks2.chart.returns.NetQuantityChart;
import stocks2.chart.returns.TotalReturnAbsoluteChart;
import stocks2.chart.returns.ValuationChart;

/** The chart menu names each chart with its first shortcut letter; every letter of the shortcut opens it. */
class ChartActionTest
{
	@BeforeAll
	static void locale()
	{
		// The expected titles hold the pound sign, so the default locale is pinned to the UK for
		// the whole class before any test runs.
		Locale.setDefault(Locale.UK);
	}

	@Test
	void menuTitleShowsTheFirstShortcutLetter()
	{
		assertEquals("Total return \u00a3 (t)", TotalReturnAbsoluteChart.INSTANCE.buildTitle());
		assertEquals("Net quantity owned (q)", NetQuantityChart.INSTANCE.buildTitle());
		assertEquals("Valuation \u00a3, unstacked chart", ValuationChart.INSTANCE.buildTitle());
	}

	@Test
	void everyShortcutLetterMatchesAndNoOtherKey()
	{
		assertTrue(NetQuantityChart.INSTANCE.matchesKey(KeyCode.Q));
		// N also opens this chart, although its title shows only q, the first letter of its
		// shortcut.
		assertTrue(NetQuantityChart.INSTANCE.matchesKey(KeyCode.N));
		assertFalse(NetQuantityChart.INSTANCE.matchesKey(KeyCode.T));
		assertFalse(ValuationChart.INSTANCE.matchesKey(KeyCode.V));
	}
}

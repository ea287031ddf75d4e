/*
 * Base for bar charts that sum a position's ledger entries within a time bucket.
 * collectTransactions keeps each entry, after selectEntry has mapped it, whose position lies in
 * the bucket's half-open range. summarize sorts the kept entries by date and adds up their inflow.
 * It also builds a tooltip that lists at most 25 of them.
 */
package stocks2.chart.options;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.format.Formats;
import app.timeline.bucket.Bucket;
import app.chart.bar.CategoryValue;

import stocks2.core.transaction.LedgerEntry;
import stocks2.core.columns.Position;

/**
 * Charts that summarize transaction data in a particular period
 */
public abstract class TransactionSeriesChart extends GroupingOption
{
	/**
	 * Entries are collected in a set so that the same entry is counted only once.
	 */
	protected List collectTransactions(Position position, Bucket bucket, String group)
	{
		final int start = bucket.getStart();
		final int end = bucket.getEnd();

		final Set transactions = new HashSet();

		for (final Object o : position.getLedgerEntries())
		{
			final LedgerEntry e = (LedgerEntry) o;
			// Subclasses can override selectEntry to substitute another entry, or return null to
			// leave this one out.
			final LedgerEntry chosen = selectEntry(e);
			// The bucket end is exclusive: an entry whose position equals end is not counted here.
			if ((chosen != null) && (chosen.position >= start) && (chosen.position < end))
			{
				transactions.add(chosen);
			}
		}

		if (transactions.isEmpty())
		{
			// Null, not an empty list, signals that nothing matched; summarize turns it into a
			// zero-valued bar.
			return null;
		}
		else { return new ArrayList(transactions); }
	}

	protected LedgerEntry selectEntry(LedgerEntry e) { return e; }

	private static final Comparator byDate = Comparator.comparing(LedgerEntry::getPosition);

	@Override
	public final CategoryValue summarize(Object item, Bucket bucket, String group)
	{
		final List transactions;
		if ((transactions = collectTransactions((Position) item, bucket, group)) == null) { return new CategoryValue(0.0); }

		if (transactions.size() > 1) { transactions.sort(byDate); }

		double value = 0.0;
		final StringBuilder transactionDescriptions = new StringBuilder();

		int count = 0;
		for (final Object x : transactions)
		{
			final LedgerEntry entry = (LedgerEntry) x;
			value += entry.inflow;

			// Every entry adds to the sum, but only the first 25 by date are listed. The 26th adds
			// one note instead, and later entries add no text.
			if (count < 25)
			{
				transactionDescriptions.append("[" + Formats.formatDateInt(Integer.valueOf(entry.getPosition())) + "] "
						+ entry.getLabel() + "\n");
			}
			else if (count == 25)
			{
				transactionDescriptions.append("(Only showing 25 transactions to save space)\n");
			}

			count++;
		}

		final CategoryValue v;
		(v = new CategoryValue(value)).tooltipText = bucket.describe() + ":"
				+ "\n\nTransaction details:\n" + transactionDescriptions + "\nSum = " + Formats.currencyTwoToSix.formatValue(value);

		return v;
	}
}

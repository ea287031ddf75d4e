/*
 * Tracks a pooled share holding as an exact BigDecimal quantity alongside a double total cost, and
 * derives the average cost per share from the two. add moves both values together and throws if
 * the quantity goes negative or the cost goes clearly below zero. remove scales the cost by the
 * share of units that remain.
 */
package stocks2.core.capitalgains;

import java.math.BigDecimal;

import app.format.Formats;

public final class Section104Pool
{
	BigDecimal quantity = BigDecimal.ZERO;
	double totalCost = 0;

	public final double averageCost()
	{
		// When the pool is empty, quantity is zero, so the double division gives NaN, or infinity
		// if cost remains.
		return totalCost / quantity.doubleValue();
	}

	public final BigDecimal getQuantity()
	{
		return quantity;
	}

	public final void add(BigDecimal quantity, double totalCost)
	{
		this.quantity = this.quantity.add(quantity);
		this.totalCost += totalCost;

		if (this.quantity.compareTo(BigDecimal.ZERO) < 0)
			throw new RuntimeException("Something went wrong - after adding " + quantity + " units, there are " + this.quantity + " units in the pool");

		if (this.totalCost < 0)
		{
			// Tiny negative totals can come from floating-point rounding, so those are zeroed out.

			if (Math.abs(this.totalCost) > 0.000001)
				throw new RuntimeException("Something went wrong - after adding " + totalCost + " costs, the total value of the pool is now " + this.totalCost);
			else
				this.totalCost = 0;
		}
	}

	public final void remove(BigDecimal quantity)
	{
		// Removals pass a negative quantity, and its magnitude may not exceed the units held.
		if (quantity.abs().compareTo(this.quantity) > 0)
			throw new RuntimeException("Something went wrong - you tried to subtract " + quantity + " units, but there are only " + this.quantity + " in the pool");

		double oldQuantity = this.quantity.doubleValue();
		// For example, a pool of 100 units costing 500 given remove(-25) gets ratio 75/100 = 0.75,
		// so the cost becomes 375.
		double ratio = (oldQuantity + quantity.doubleValue()) / oldQuantity;

		totalCost *= ratio;
		this.quantity = this.quantity.add(quantity);
	}

	@Override
    public final String toString()
	{
		BigDecimal quantity = this.quantity;
		return "Section 104 holding (" + Formats.decimalFlexible.formatValue(quantity) + " shares with an average cost of " + Formats.currencyTwoToSix.formatValue(averageCost()) + ")";
	}
}

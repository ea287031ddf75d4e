package stocks2.core.capitalgains;

import java.math.BigDecimal;
import java.util.Collection;

import stocks2.core.trades.CapitalDistribution;
import stocks2.core.trades.Trade;

/// A TradeMatch represents a match for either a disposal or a distribution.
///
public final class TradeMatch
{
	public final MatchRule					rule;				// The rule used to match onto a purchase (or any other kind of match)
	final String							description;		// A basic description
	private Trade							trade;	 			// The matched purchase (if any)
	final BigDecimal						quantity;			// Share count
	final double							proceeds;			// The amount of proceeds
	private double							pooledCosts;		// Costs of the disposal itself
	private double							purchaseCosts;		// Acquisition costs (from the purchase or the pool)
	private double							incidentalCosts;	// Extra fees

	private TradeMatch(MatchRule rule, String description, Trade transaction, BigDecimal quantity, double proceeds, double pooledCosts, double purchaseCosts, double incidentalCosts)
	{
		this.rule = rule;
		this.description = description;
		this.trade = transaction;
		this.quantity = quantity;
		this.proceeds = proceeds;
		this.pooledCosts = pooledCosts;
		this.purchaseCosts = purchaseCosts;
		this.incidentalCosts = incidentalCosts;
	}

	/**
	 * Costs are split by the share of the purchase matched. For example, a purchase of 100 shares
	 * with gross 1000 and fees 10, matched for 25, gives 250 cost and 2.50 incidentals. Both
	 * trades are changed, so call this once per match.
	 */
	public static TradeMatch matchTrade(Trade disposal, MatchRule rule, Trade purchase, BigDecimal quantity)
	{
		// Calculate the acquisition costs that are attributable to this portion of the transaction

		double grossShare = (purchase.gross * quantity.doubleValue() / purchase.quantity.doubleValue());
		double feesShare = (purchase.fees * quantity.doubleValue() / purchase.quantity.doubleValue());

		double acquisitionCost = grossShare;
		double incidentals = feesShare;

		double proceeds;
		double disposalCost;

		if (disposal.isExempt())
		{
			// For an exempt disposal, the proceeds are simply the acquisition cost and there are no disposal costs.

			proceeds = acquisitionCost + incidentals;
			disposalCost = 0;
		}
		else
		{
			// Proceeds and fees are split by the share of the disposal matched, and made positive
			// whatever the signs of gross and quantity.
			proceeds = Math.abs((disposal.gross * quantity.doubleValue() / disposal.quantity.doubleValue()));
			disposalCost = Math.abs((disposal.fees * quantity.doubleValue() / disposal.quantity.doubleValue()));
		}

		// Reduce the unmatched quantity of the purchase and disposal

		purchase.value = purchase.value.subtract(quantity);
		disposal.value = disposal.value.add(quantity);

		// Generate an informative description of the match

		String gain = PercentFormat.formatPercent(quantity.doubleValue() / purchase.quantity.doubleValue());
		String description = "Matched with " + gain + " of " + purchase;

		return new TradeMatch(rule, description, purchase, quantity, proceeds, disposalCost, acquisitionCost, incidentals);
	}

	/**
	 * Acquisition cost comes from the pool's average cost. For example, 200 shares costing 3000
	 * average 15, so matching 50 gives 750.
	 */
	public static TradeMatch matchPool(Trade disposal, Section104Pool pool, BigDecimal quantity)
	{
		// Calculate the acquisition costs that are attributable to this portion of the transaction

		double acquisitionCost = quantity.doubleValue() * pool.averageCost();

		double proceeds;
		double disposalCost;

		if (disposal.isExempt())
		{
			// For an exempt disposal, the proceeds are simply the acquisition cost and there are no disposal costs.

			proceeds = acquisitionCost + 0.0;
			disposalCost = 0.0;
		}
		else
		{
			proceeds = Math.abs((disposal.gross * quantity.doubleValue() / disposal.quantity.doubleValue()));
			disposalCost = Math.abs((disposal.fees * quantity.doubleValue() / disposal.quantity.doubleValue()));
		}

		// Generate an informative description of the match

		String description = "Matched with " + pool;

		// Throws if the pool holds fewer shares than are matched.
		pool.add(quantity.negate(), -acquisitionCost);			// Reduce the pool
		disposal.value = disposal.value.add(quantity);			// Reduce the unmatched quantity of the disposal

		return new TradeMatch(MatchRule.Section104, description, null, quantity, proceeds, disposalCost, acquisitionCost, 0.0);
	}

	/**
	 * Acquisition cost is totalCost times fractionDisposed, a fraction of the pool cost. The pool
	 * keeps its share count and the match has quantity zero.
	 */
	public static TradeMatch matchDistribution(CapitalDistribution distribution, Section104Pool pool, double fractionDisposed)
	{
		if (!(distribution instanceof CapitalDistribution))
			throw new AssertionError();

		// Throws when the distribution is worth more than the whole pool cost.
		if (Math.abs(distribution.gross) > pool.totalCost)
			throw new RuntimeException("The capital distribution is worth more than the cost of the original shares !");

		// Get rid of the distribution itself

		distribution.value = BigDecimal.ZERO;

		// Calculate the acquisition costs that are attributable to this portion of the transaction

		double acquisitionCost = pool.totalCost * fractionDisposed;

		double proceeds = Math.abs(distribution.gross);
		double disposalCost = distribution.fees;

		// Generate an informative description

		String percentMatch = PercentFormat.formatPercent(fractionDisposed);
		String description = "Matched with " + percentMatch + " of " + pool;

		pool.add(BigDecimal.ZERO, -acquisitionCost);		// Reduce the pool
		return new TradeMatch(MatchRule.Section104, description, null, BigDecimal.ZERO, proceeds, disposalCost, acquisitionCost, 0.0);
	}

	// Combine several matches into a single total match

	private TradeMatch(Collection matches)
	{
		rule = null;
		trade = null;
		description = "";

		BigDecimal shares = BigDecimal.ZERO;
		double proceeds = 0.0;
		double disposalCost = 0.0;
		double acquisitionCost = 0.0;
		double incidentals = 0.0;

		for (TradeMatch match : (Collection<TradeMatch>)matches)
		{
			shares = shares.add(match.quantity);
			proceeds += match.proceeds;
			disposalCost += match.pooledCosts;
			acquisitionCost += match.purchaseCosts;
			incidentals += match.incidentalCosts;
		}

		this.quantity = shares;
		this.proceeds = proceeds;
		this.pooledCosts = disposalCost;
		this.purchaseCosts = acquisitionCost;
		this.incidentalCosts = incidentals;
	}

	public static TradeMatch combine(Collection matches)
	{
		return new TradeMatch(matches);
	}

	public final double getProceeds()
	{
		return proceeds;
	}

	/// This gives the total of all costs that should be subtracted from the proceeds
	///
	public final double getCosts()
	{
		// This includes pooledCosts, which hold the disposal's own fees.
		return purchaseCosts + incidentalCosts + pooledCosts;
	}

	/**
	 * This is a convenience method for getting the gain by subtracting the total costs (acquisition costs + disposal costs)
	 * from the disposal proceeds.
	 */

	public final double getGain()
	{
		return getProceeds() - getCosts();
	}

	@Override
    public final String toString()
	{
		return "Match type=" + rule + ", qty=" + quantity + ", proceeds=" + proceeds + ", costs=" + getCosts() + ", gain=" + getGain();
	}
}

/*
 * Lists each transaction kind with its display label, a description (empty for every automatic
 * kind) and flags that decide how the kind is edited and shown. The constructor checks the flag
 * combinations, so an invalid constant fails as soon as the enum is loaded.
 * TransactionUtils.openEditor branches on automatic, cashGenerated and cashBearing, and the
 * transaction columns show label and cashGenerated.
 */
package stocks2.core.transaction;

public enum TransactionType {
	Buy("Buy", "Buy shares or other securities", 2),
	Sell("Sell", "Sell shares or other securities", 1),
	CashDividend("Cash dividend", "", true, true, true, false, 1),
	CashDeposit("Cash deposit", "Deposit cash to an account", 1),
	CashWithdrawal("Cash withdrawal", "Withdraw cash from an account", 2),
	CashTransfer("Cash transfer", "Transfer cash from one account to another", 2),
	CapitalDistribution("Capital distribution", "", true, true, false, false, 1),
	SecurityTransfer("Security transfer", "Transfer shares from one account to another", 2),
	CashAdjustment("Cash adjustment", "Adjust the amount of cash held", 1),
	SecurityAdjustment("Security adjustment", "Adjust the quantity of a security", 1),
	Split("Stock split", "", true, true, false, false, 1),
	DividendReinvestment("Auto divi reinvestment", "", true, true, false, false, 1),
	ReceiveGift("Gift (receiving)", "Receive shares (as a gift or inheritance etc)", 1),
	GiveGift("Gift (giving)", "Give away shares (as a gift etc)", 2),
	InSpecieDividend("In-specie dividend", "", true, true, false, false, 1),
	InSpecieDiviReceipt("Receive shares", "", true, true, false, false, 1),
	SplitAdjustment("Post-split adjustment", "", true, true, false, false, 1),
	HypoReceiveCashEquivalent("Receive cash equivalent", "", true, true, false, false, 1),
	CryptoTransfer("Transfer crypto", "Transfer coins between two accounts that you own", 2),
	CryptoStakingReward("Staking reward", "Receive a staking reward", 1),
	CryptoAirDrop("Airdrop", "Receive new coins via an airdrop", 1),
	NotionalDistribution("Notional distribution", "", true, true, false, false, 1),
	OneOffPayment("Misc payment", "Add a miscellaneous payment", 1),
	DemergerOutflow("Demerger", "", true, true, false, false, 1),
	DemergerReceipt("Receive Shares", "", true, true, false, false, 1),
	EqualisationAdjustment("Equalisation adjustment", "Record an equalisation payment for a fund", 1),
	HypoCashAdvance("Cash advance", "", true, true, false, false, 1),
	CashInterest("Interest", "Receive interest on a cash holding", 1),
	BondCoupon("Bond coupon", "", true, true, true, false, 1),
	BondPrincipal("Bond principal", "", true, true, false, false, 1),
	CashDividendOverride("Cash dividend (override)", "", true, false, false, true, 1),
	BondCouponOverride("Bond coupon (override)", "", true, false, false, true, 1),
	SendCrypto("Send crypto", "Send coins to another person's wallet", 2),
	;

	/**
	 * Returns a separate array, so a caller may reorder or change it without affecting anyone
	 * else.
	 */
	public static TransactionType[] copyValues() {
		return values().clone();
	}


	public final String label;
	public final String description;
	/**
	 * When true, openEditor never creates a transaction and opens the one passed in, in Edit or
	 * View mode.
	 */
	public final boolean automatic;
	/**
	 * Allowed only with automatic set and overrideFlag clear. Fourteen kinds have it, and
	 * openEditor shows them in View mode.
	 */
	public final boolean cashGenerated;
	/**
	 * Set only on CashDividend and BondCoupon; for these two, openEditor uses AmountOverrideDialog
	 * instead of CloseableDialog.
	 */
	public final boolean cashBearing;
	/**
	 * Set only on CashDividendOverride and BondCouponOverride, the only automatic kinds without
	 * cashGenerated.
	 */
	public final boolean overrideFlag;
	/**
	 * Stored as given; the constants use only 1 and 2.
	 */
	public final int direction;
	/**
	 * Kinds the user enters directly, as opposed to the automatic ones: generated kinds and their
	 * overrides.
	 */
	public final boolean fixed;


	/**
	 * Shorthand for user-entered kinds: every flag is false, so the checks always pass and fixed
	 * is true.
	 */
	TransactionType(String label, String description, int direction) {
		this(label, description, false, false, false, false, direction);
	}

	TransactionType(String label, String description, boolean automatic, boolean cashGenerated,
	                boolean cashBearing, boolean overrideFlag, int direction) {
		this.label = label;
		this.description = description;
		this.automatic = automatic;
		this.cashGenerated = cashGenerated;
		this.cashBearing = cashBearing;
		this.overrideFlag = overrideFlag;
		this.direction = direction;
		this.fixed = !automatic;

		// A failed check throws IllegalStateException inside an enum constructor, which surfaces
		// as ExceptionInInitializerError when TransactionType is first used. For example,
		// automatic false with cashBearing true fails here.
		if (cashGenerated && !automatic) {
			throw new IllegalStateException();
		}
		if (cashGenerated && overrideFlag) {
			throw new IllegalStateException();
		}
		if (cashBearing && !automatic) {
			throw new IllegalStateException();
		}
		if (overrideFlag && !automatic) {
			throw new IllegalStateException();
		}
	}
}

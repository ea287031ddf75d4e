package stocks2.core.currency;

/**
 * The various types of security. Persisted as an integer (ordinal), so new values must be appended to the list.
 */
public enum SecurityType
{
	RegularSecurity("Standard security (no special features)"),
	PrimaryCurrency("Primary currency"),
	FxPair(""),
	DerivedCurrency("Derived currency"),
	UKGilt("UK Gilt (government bond)");

	public static SecurityType[] getAll()
	{
		// Callers index this array by the persisted ordinal, so this declaration order is the
		// storage order.
		return SecurityType.values().clone();
	}

	public final String description;

	SecurityType(String description)
	{
		this.description = description;
	}
}

package stocks2.core.accounts;

/**
 * The tax wrapper of an account. Only GIA holdings are subject to capital gains tax. Persisted as
 * an ordinal, so new values must be appended to the list.
 */
public enum AccountType
{
	GIA("General investment account"),
	ISA("Individual savings account"),
	SIPP("Self-invested personal pension");

	public final String label;

	AccountType(String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}

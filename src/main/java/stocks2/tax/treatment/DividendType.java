package stocks2.tax.treatment;

/**
 * How UK income tax classifies a payment (Self Assessment boxes). Persisted as an ordinal, so new
 * values must be appended to the list.
 */
public enum DividendType
{
	UKCompanyDivi("UK company dividends"),
	ForeignDivi("Foreign dividends"),
	PropertyIncome("Property income distributions"),
	OtherDivi("Other dividends"),
	UKInterest("UK interest"),
	ForeignInterest("Foreign interest"),
	NotSpecified("Not specified");

	public static DividendType[] getAll()
	{
		return DividendType.values().clone();
	}

	public final String label;

	DividendType(String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}

package stocks2.tax.treatment;

/**
 * How UK capital gains tax applies to a security. Persisted as an ordinal, so new values must be
 * appended to the list.
 */
public enum CgtTreatment
{
	ListedSecurities("Listed securities"),
	Exempt("Exempt from CGT");

	public static CgtTreatment[] getAll()
	{
		return CgtTreatment.values().clone();
	}

	public final String label;

	CgtTreatment(String label)
	{
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}

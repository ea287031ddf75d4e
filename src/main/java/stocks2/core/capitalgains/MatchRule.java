/*
 * Lists four match rules, each carrying a fixed readable description that getDescription returns.
 */
package stocks2.core.capitalgains;

public enum MatchRule
{
	SameDay("Same day rule"),
	BedAndBreakfast("Bed & breakfast rule"),
	Section104("Section 104"),
	LookForward("Look-forward rule");

	private final String description;

	MatchRule(String description)
	{ 
        this.description = description; 
    }

	public final String getDescription()
	{
		return description;
	}
}

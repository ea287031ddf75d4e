/*
 * Column definitions for a dividend import. The third argument is true only for ex-date and
 * currency, which the dividend pane treats as possibly absent and replaces with the pay date and
 * the default currency.
 */
package stocks2.importer.dividend;

import stocks2.importer.ImportColumn;

public final class DiviColumns {
    public static final ImportColumn paymentDate = new ImportColumn(
        "Payment Date", "Date on which the cash is paid", false);
    public static final ImportColumn amountPerShare = new ImportColumn(
        "Amount per share", "The amount of dividend that is paid, for each share held", false);
    public static final ImportColumn exDate = new ImportColumn(
        "Ex-divi date", "The date the security goes ex-divi", true);
    public static final ImportColumn currency = new ImportColumn(
        "Currency", "Currency in which the divi amount is expressed", true);
    
    /**
     * DefaultCurrencyPane passes this array to its ColumnsPane base.
     */
    public static final ImportColumn[] columns = new ImportColumn[] {
        paymentDate, amountPerShare, exDate, currency
    };
}

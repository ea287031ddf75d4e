/*
 * Defines the built-in ways to split ledger entries into groups, each pairing a display label with
 * a function that turns a LedgerEntry into its group key string. Two arrays choose which constants
 * are offered. defaultGroupers lists twelve account, security and bucket keys. allGroupers lists
 * fourteen, adding transaction type and date keys and leaving out the quote-currency and leverage
 * keys.
 */
package stocks2.ui.group;

import java.util.function.Function;

import app.format.DateUtil;
import app.format.Formats;
import app.settings.HasOrdinal;
import stocks2.core.tags.Tag;
import stocks2.core.transaction.LedgerEntry;

public enum GroupBy implements HasOrdinal, Grouper {
    Account("Account name", (Function<LedgerEntry, String>)x -> x.account.name),
    /**
     * Labels of the tag-based constants copy each Tag field's shortName once, when the enum is
     * initialised, while the extractors read the entry's current tag names on every call.
     */
    AccountTag1(Tag.accountTag1.shortName, (Function<LedgerEntry, String>)x -> x.account.accountTag1.shortName),
    AccountTag2(Tag.accountTag2.shortName, (Function<LedgerEntry, String>)x -> x.account.accountTag2.shortName),
    AccountTag3(Tag.accountTag3.shortName, (Function<LedgerEntry, String>)x -> x.account.accountTag3.shortName),
    AccountType("Account type", (Function<LedgerEntry, String>)x -> x.account.type.label),
    Security("Security name", (Function<LedgerEntry, String>)x -> x.instrument.shortName),
    SecurityTag1(Tag.securityTag1.shortName, (Function<LedgerEntry, String>)x -> x.instrument.tag1.shortName),
    SecurityTag2(Tag.securityTag2.shortName, (Function<LedgerEntry, String>)x -> x.instrument.tag2.shortName),
    SecurityTag3(Tag.securityTag3.shortName, (Function<LedgerEntry, String>)x -> x.instrument.tag3.shortName),
    SecurityCcy("Security quote currency", (Function<LedgerEntry, String>)x -> x.instrument.getQuoteCurrency().getPrimary().shortName),
    /**
     * The key is the leverage value followed by the letter x.
     */
    SecurityLeverage("Leverage factor", (Function<LedgerEntry, String>)x -> x.instrument.leverage+"x"),
    TxnBucket(Tag.bucket.shortName, (Function<LedgerEntry, String>)x -> x.getEffectiveBucket().shortName),

    CalendarYear("Calendar year", (Function<LedgerEntry, String>)x -> ""+DateUtil.yearOf(x.transaction.dateKey)),
    /**
     * Keeps the first seven characters of the formatted transaction date as the key.
     */
    CalendarYearAndMonth("Calendar year + month", (Function<LedgerEntry, String>)x -> Formats.formatDateInt(x.transaction.dateKey).substring(0, 7)),
    TaxYear("UK tax year", (Function<LedgerEntry, String>)x -> DateUtil.taxYearLabel(x.transaction.dateKey)),
    TxnType("Transaction type", (Function<LedgerEntry, String>)x -> x.transaction.kind.label),
    ;


    public static final GroupBy[] defaultGroupers = new GroupBy[] {
        Account,
        AccountTag1,
        AccountTag2,
        AccountTag3,
        AccountType,
        Security,
        SecurityTag1,
        SecurityTag2,
        SecurityTag3,
        SecurityCcy,
        SecurityLeverage,
        TxnBucket,
    };

    public static final Grouper[] allGroupers = new Grouper[] {
            Account,
            AccountTag1,
            AccountTag2,
            AccountTag3,
            AccountType,
            Security,
            SecurityTag1,
            SecurityTag2,
            SecurityTag3,
            TxnBucket,
            TxnType,
            TaxYear,
            CalendarYear,
            CalendarYearAndMonth,
    };

    private final Function extractor;
    private final String label;

    GroupBy(String label, Function extractor) {
        this.label = label;
        this.extractor = extractor;
    }

    /**
     * Returns the label, which is the text a ComboBox of groupers shows by default.
     */
    @Override
    public final String toString() {
        return label;
    }

    /**
     * Applies the stored extractor and casts its result, so every extractor must return a String.
     */
    @Override
    public final String extract(LedgerEntry txn) {
        return (String)extractor.apply(txn);
    }
}

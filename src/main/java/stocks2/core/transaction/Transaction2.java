/*
 * Stores transactions of many kinds as rows of a txn table, rebuilds them, and turns each into
 * ledger entries. fromResultSet picks a concrete subclass through forType, fills it from the row's
 * columns, and unpacks the details text into quantity, consideration, price, fee and the misc
 * payment. insert and update write the same columns back, with getSqlColumns building the details
 * text that unpackField reads. addTo posts a security leg and a base-currency cash leg, plus two
 * more legs when the misc payment carries accrued or rebate interest. validate enforces the field
 * rules that subclasses set through the allows hooks, and it runs on every change.
 */
package stocks2.core.transaction;

import app.db.DbRecord;
import app.db.Statements;
import app.db.Subject;
import app.format.Formats;
import app.format.NullableValues;
import app.format.StockMath;
import app.format.TimeUtil;
import app.timeline.Timeline;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalTime;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;

import stocks2.gui.dialogs.AccruedInterestType;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.Security;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.tags.Tag;
import stocks2.core.o.bonds.BondCouponOverride;
import stocks2.core.o.bonds.CashDividendOverride;
import stocks2.core.o.trades.Adjustment;
import stocks2.core.o.trades.AdjustmentTransaction;
import stocks2.core.o.trades.Buy;
import stocks2.core.o.trades.Deposit;
import stocks2.core.o.trades.Equalisation;
import stocks2.core.o.trades.FeeTransaction;
import stocks2.core.o.trades.Gift;
import stocks2.core.o.trades.GiftTransaction;
import stocks2.core.o.trades.Interest;
import stocks2.core.o.trades.SellTransaction;
import stocks2.core.o.trades.Transfer;
import stocks2.core.o.trades.TransferTransaction;
import stocks2.core.o.trades.Withdrawal;
import stocks2.core.o.trades.crypto.AirDropTransaction;
import stocks2.core.o.trades.crypto.CryptoTransferTransaction;
import stocks2.core.o.trades.crypto.SendCryptoTransaction;
import stocks2.core.o.trades.crypto.StakingRewardTransaction;
import stocks2.util.ActionLabels;

/**
 * Common state and persistence for transactions; each concrete kind is a subclass built by
 * forType.
 */
public abstract class Transaction2 extends Transaction {
    /**
     * Must not be null once saved or posted: insert, update, toString and the ledger legs all
     * dereference it, and fromResultSet throws if its id does not resolve.
     */
    public Account account1;
    /**
     * Optional second account, stored as -1 when null, and read back as null when the stored id is
     * -1.
     */
    public Account account2 = null;
    public Security security = null;
    public BigDecimal quantity = null;
    public BigDecimal consideration = null;
    public BigDecimal price = null;
    public BigDecimal fee = null;
    public Currency2 currency = null;
    /**
     * insert and update read strategy.recordId, so this must stay non-null.
     */
    public Tag strategy = Tag.defaultTag;
    /**
     * Never null by default; getSqlColumns calls toKey on it without a check, and unpackField
     * always replaces it with a fresh instance.
     */
    public TaxStatusAmount miscPayment = new TaxStatusAmount();

    /**
     * Defaults for a brand-new transaction: the timeline's today as the added-row index, its end
     * date as the date, and the wall-clock time as HHmmss. fromResultSet and assignFrom overwrite
     * all three.
     */
    protected Transaction2() {
        super("txn");
        this.rowIndex = Timeline.getCurrent().today;
        this.dateKey = Timeline.getCurrent().endDate;
        this.sequenceNo = TimeUtil.toHhmmss(LocalTime.now());
    }

    @Override
    public void copyFrom(Transaction val) {
        // Copies only the fields that any Transaction exposes through its getters; amounts, the
        // second account and the misc payment are left as they were.
        this.account1 = val.getFromAccount();
        this.currency = val.getCurrency();
        this.security = val.getInstrument();
        this.strategy = val.getBucket();
    }

    public static Transaction2 fromResultSet(CoreData store, ResultSet rs) throws SQLException {
        // The type column holds an enum ordinal that indexes TransactionType.copyValues(), so
        // insert's kind.ordinal() and this lookup must agree on the order.
        var type = TransactionType.copyValues()[rs.getInt("type")];
        var returnVal = forType(type);
        returnVal.recordId = rs.getInt("id");
        returnVal.dateKey = rs.getInt("yyyymmdd");
        returnVal.sequenceNo = rs.getInt("hhmmss");
        returnVal.rowIndex = rs.getInt("date_added");
        returnVal.groupId = rs.getInt("portfolio_id");
        returnVal.kind = TransactionType.copyValues()[rs.getInt("type")];
        // Fills quantity, consideration, price, fee and miscPayment from the details text written
        // by getSqlColumns.
        returnVal.unpackFromString(rs.getString("details"));
        final var accountId1 = rs.getInt("account1_id");
        returnVal.account1 = store.accountStore.findById(accountId1);
        if (returnVal.account1 == null) {
            throw new RuntimeException("Invalid account1_id detected : " + accountId1);
        }

        final var accountId2 = rs.getInt("account2_id");
        // -1 is the null marker that insert and update write for a missing second account.
        returnVal.account2 = accountId2 == -1 ? null : store.accountStore.findById(accountId2);
        returnVal.security = Security.loadReference(store, rs, "security_id");
        returnVal.currency = (Currency2) Security.loadReference(store, rs, "currency_id");
        returnVal.strategy = store.tagStore.findTag(rs.getInt("strategy1"), "bucket name");
        returnVal.notes = rs.getString("notes");
        return returnVal;
    }

    /**
     * Unit price as a positive double: |consideration / quantity|, e.g. consideration 1500 and
     * quantity -10 give 150. It returns null when either value is null or the quantity is zero,
     * which avoids dividing by zero.
     */
    @Override
    public Double getAmount() {
        if (quantity == null)
            return null;

        if (consideration == null)
            return null;

        if (StockMath.isZero(quantity))
            return null;

        return Math.abs(consideration.doubleValue() / quantity.doubleValue());
    }

    @Override
    public final BigDecimal getInflow() {
        return fee;
    }

    @Override
    public final BigDecimal getOutflow() {
        return price;
    }

    @Override
    public final Currency2 getCurrency() {
        return currency;
    }

    /**
     * A full copy of a transaction of the same kind; copyFrom(Transaction) copies only what any
     * kind shares.
     */
    public Transaction2 copyFrom(DbRecord source) {
        return assignFrom(source);
    }

    /**
     * The source's details without its identity or its date and time, so the copy saves as a new
     * row dated as any new transaction is.
     */
    public Transaction2 copyDetailsFrom(Transaction source) {
        // The new record's own date, time and row index are saved before the copy, because
        // assignFrom overwrites all three with the source's values.
        final var newDateKey = dateKey;
        final var newSequenceNo = sequenceNo;
        final var newRowIndex = rowIndex;
        copyFrom((DbRecord) source);
        // -1 and a null session mark the copy as not yet saved.
        recordId = -1;
        sessionId = null;
        dateKey = newDateKey;
        sequenceNo = newSequenceNo;
        rowIndex = newRowIndex;
        return this;
    }

    /**
     * Full copy from another Transaction2; arg of any other class fails the cast. BigDecimal and
     * entity references are shared, but miscPayment gets its own TaxStatusAmount built from the
     * source's. copyFrom(DbRecord), copyFieldsFrom and copyIdFrom all route here.
     */
    public Transaction2 assignFrom(DbRecord arg) {
        super.copyFieldsFrom(arg);
        final var other = (Transaction2) arg;

        this.dateKey = other.dateKey;
        this.sequenceNo = other.sequenceNo;
        this.rowIndex = other.rowIndex;
        this.groupId = other.groupId;
        this.kind = other.kind;
        this.account1 = other.account1;
        this.account2 = other.account2;
        this.security = other.security;
        this.quantity = other.quantity;
        this.strategy = other.strategy;
        this.currency = other.currency;
        this.consideration = other.consideration;
        this.price = other.price;
        this.fee = other.fee;
        this.notes = other.notes;
        this.miscPayment = new TaxStatusAmount(other.miscPayment);

        return this;
    }

    @Override
    public void addTo(List<LedgerEntry> target) {
        // securityLeg runs before the misc-payment block and throws when security is null, so the
        // later use of security.shortName is only reached with a security present.
        final var cashLeg = cashLeg();
        target.add(securityLeg().withParent(cashLeg));
        target.add(cashLeg);

        if (miscPayment != null) {
            final var payment = miscPayment;
            final var treatment = payment.treatment;

            if (treatment == AccruedInterestType.NotApplicable || payment.amount == null) {
                return;
            }

            // The payment amount is converted into base currency at the transaction's own date and
            // time, then rounded to currency precision.
            final var redExchAmount = ActionLabels.convert(payment.amount, currency, Currency2.baseCurrency, dateKey, sequenceNo);
            final var basePaymentAmount = Formats.roundToCurrency(redExchAmount);
            // A treatment whose sign is 1 becomes an outflow, e.g. an amount that converts to
            // 12.50 is posted as -12.50; any other sign keeps it positive.
            final var finalFlow = treatment.sign == 1 ? basePaymentAmount.negate() : basePaymentAmount;

            final var paymentLeg = new LedgerEntry(this, dateKey, dateIndex)
                    .withAccount(account1, Currency2.baseCurrency)
                    .withQuantity(finalFlow);
            paymentLeg.inflow = finalFlow.doubleValue();
            // Like the cash leg, the payment leg is its own parent, and the security-side leg
            // below hangs off it.
            paymentLeg.parent = paymentLeg;

            // This leg carries a null quantity, so it moves no units of the security; it only ties
            // the payment to the security with the same label and subtype.
            final var securityAisLeg = new LedgerEntry(this, dateKey, dateIndex)
                    .withAccount(account1, security)
                    .withQuantity(null)
                    .withParent(paymentLeg);

            final var amountLabel = ActionLabels.formatAmount(payment.amount, currency) + " for " + security.shortName;

            // Any treatment not listed in the switch keeps this placeholder label and a null
            // subtype.
            var label = "???";
            TransactionSubtype subType = null;

            switch (treatment) {
                case NotApplicable:
                    throw new RuntimeException("unexpected misc payment type");

                case PaidAccruedInterest:
                    subType = TransactionSubtype.AccruedInterest;
                    label = "Paid accrued interest of " + amountLabel;
                    break;

                case ReceivedAccruedInterest:
                    subType = TransactionSubtype.AccruedInterest;
                    label = "Received accrued interest of " + amountLabel;
                    break;

                case PaidRebateInterest:
                    subType = TransactionSubtype.AccruedInterest;
                    label = "Paid rebate interest of " + amountLabel;
                    break;

                case ReceivedRebateInterest:
                    subType = TransactionSubtype.AccruedInterest;
                    label = "Received rebate interest of " + amountLabel;
                    break;

                default:
                    break;
            }

            securityAisLeg.label = label;
            securityAisLeg.subtype = subType;
            target.add(securityAisLeg);

            paymentLeg.label = label;
            paymentLeg.subtype = subType;
            target.add(paymentLeg);
        }
    }

    /**
     * Builds the base-currency leg in account1. Its quantity and inflow both come from valueOn at
     * this transaction's date and time.
     */
    protected final LedgerEntry cashLeg() {
        var val = valueOn(dateKey, sequenceNo);

        var cashLeg = new LedgerEntry(this, dateKey, dateIndex)
                .withAccount(account1, Currency2.baseCurrency)
                .withQuantity(val);

        cashLeg.inflow = val.doubleValue();
        // a cash leg is its own parent
        cashLeg.parent = cashLeg;

        return cashLeg;
    }

    /**
     * Posts the raw quantity of the security in account1, with no conversion or rounding.
     */
    protected final LedgerEntry securityLeg() {
        if (security == null)
            throw new IllegalStateException("Security must never be null for a security leg !");

        return new LedgerEntry(this, this.dateKey, this.dateIndex)
                .withAccount(account1, security)
                .withQuantity(quantity);
    }

    /**
     * Net cash is consideration minus fee minus price in the transaction currency, converted to
     * base currency at the given date and time and then rounded. For example, 1000 - 10 - 5 gives
     * 985 before conversion. Subclasses may override this, and cashLeg uses whatever they return.
     */
    protected BigDecimal valueOn(int date, int time) {
        if (currency == null)
            throw new IllegalStateException("Currency must never be null for a cash leg !");

        final var total = StockMath.sum(consideration, StockMath.negate(fee), StockMath.negate(price));
        final var convertedAmount = ActionLabels.convert(total, currency, Currency2.baseCurrency, date, time);

        return Formats.roundToCurrency(convertedAmount);
    }

    @Override
    public final void insert(Connection con) throws SQLException {
        Statements.executeOn(con, "insert into txn (id, portfolio_id, yyyymmdd, hhmmss, type, account1_id, account2_id, security_id, currency_id, details, notes, date_added, strategy1) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", ps -> {
            ps.setInt(1, this.recordId);
            ps.setInt(2, this.groupId);
            ps.setInt(3, this.dateKey);
            ps.setInt(4, this.sequenceNo);
            ps.setInt(5, kind.ordinal());
            ps.setInt(6, account1.recordId);
            ps.setInt(7, account2 == null ? -1 : account2.recordId);
            ps.setInt(8, security == null ? -1 : security.recordId);
            ps.setInt(9, currency == null ? -1 : currency.recordId);
            ps.setString(10, getSqlColumns());
            ps.setString(11, notes);
            ps.setInt(12, rowIndex);
            ps.setInt(13, strategy.recordId);
        });
    }

    @Override
    public final void update(Connection con) throws SQLException {
        Statements.executeOn(con, "update txn set portfolio_id = ?, yyyymmdd = ?, hhmmss = ?, type = ?, account1_id = ?, account2_id = ?, security_id = ?, currency_id = ?, details = ?, notes = ?, date_added = ?, strategy1 = ? where id = ?", stmt -> {
            stmt.setInt(1, groupId);
            stmt.setInt(2, dateKey);
            stmt.setInt(3, sequenceNo);
            stmt.setInt(4, kind.ordinal());
            stmt.setInt(5, account1.recordId);
            stmt.setInt(6, account2 == null ? -1 : account2.recordId);
            stmt.setInt(7, security == null ? -1 : security.recordId);
            stmt.setInt(8, currency == null ? -1 : currency.recordId);
            stmt.setString(9, getSqlColumns());
            stmt.setString(10, notes);
            stmt.setInt(11, rowIndex);
            stmt.setInt(12, strategy.recordId);
            stmt.setInt(13, recordId);
        });
    }

    @Override
    protected String getSqlColumns() {
        var val = 1;
        var sb = NullableValues.formatInteger(val);
        sb = sb + " " + NullableValues.formatDecimal(quantity);
        sb = sb + " " + NullableValues.formatDecimal(consideration);
        sb = sb + " " + NullableValues.formatDecimal(price);
        sb = sb + " " + NullableValues.formatDecimal(fee);
        sb = sb + " " + miscPayment.toKey();
        return sb;
    }

    @Override
    protected void unpackField(int index, Scanner scanner) {
        quantity = NullableValues.parseDecimal(scanner.next());
        consideration = NullableValues.parseDecimal(scanner.next());
        price = NullableValues.parseDecimal(scanner.next());
        fee = NullableValues.parseDecimal(scanner.next());

        final var payment = new TaxStatusAmount();
        final var str = scanner.next();
        // The misc payment token is split on '|': the first part is the treatment's ordinal in
        // AccruedInterestType.copyValues(), and the second is the amount.
        final var parts = StringUtils.split(str, '|');

        payment.treatment = AccruedInterestType.copyValues()[NullableValues.parseInteger(parts[0])];
        // The amount part is read only for an applicable treatment, so a NotApplicable key needs
        // just one part, and its amount is always null.
        if (payment.treatment != AccruedInterestType.NotApplicable) {
            payment.amount = NullableValues.parseDecimal(parts[1]);
        } else {
            payment.amount = null;
        }

        miscPayment = payment;
    }

    /**
     * Maps each stored type to its concrete subclass. Any type without a case throws, and so does
     * fromResultSet for a row of that type.
     */
    public static Transaction2 forType(TransactionType type) {
        switch (type) {
            case Buy:
                return new Buy();
            case Sell:
                return new SellTransaction();
            case ReceiveGift:
                return new GiftTransaction();
            case GiveGift:
                return new Gift();
            case CashDeposit:
                return new Deposit();
            case CashWithdrawal:
                return new Withdrawal();
            case CashAdjustment:
                return new Adjustment();
            case CashTransfer:
                return new Transfer();
            case OneOffPayment:
                return new FeeTransaction();
            case CashInterest:
                return new Interest();
            case SecurityTransfer:
                return new TransferTransaction();
            case CryptoTransfer:
                return new CryptoTransferTransaction();
            case CryptoStakingReward:
                return new StakingRewardTransaction();
            case CryptoAirDrop:
                return new AirDropTransaction();
            case SendCrypto:
                return new SendCryptoTransaction();
            case SecurityAdjustment:
                return new AdjustmentTransaction();
            case EqualisationAdjustment:
                return new Equalisation();
            case CashDividendOverride:
                return new CashDividendOverride();
            case BondCouponOverride:
                return new BondCouponOverride();
            default:
                throw new RuntimeException("Unexpected type : " + type.name());
        }
    }

    @Override
    public String toString() {
        // Security and currency may be null here; account1 is assumed present.
        return dateKey + ":" + sequenceNo + ": " + kind.name() + ", id = " + recordId + ", acct = " + account1.name + ", sec = " + (security == null ? "n/a" : security.shortName) + ", consideration = " + Formats.decimalFlexible.formatValue(consideration) + (currency == null || currency.shortName.isEmpty() ? "" : " " + currency.shortName) + ", quantity = " + Formats.decimalFlexible.formatValue(quantity);
    }

    @Override
    public final Account getFromAccount() {
        return account1;
    }

    @Override
    public final Account getToAccount() {
        return account2;
    }

    @Override
    public final BigDecimal getGrossValue() {
        return consideration;
    }

    @Override
    public BigDecimal getCost() {
        return quantity;
    }

    @Override
    public final Security getInstrument() {
        return security;
    }

    @Override
    public final Tag getBucket() {
        return strategy;
    }

    @Override
    public boolean isApplicableTo(Security item) {
        return security == item || currency == item;
    }

    /**
     * Checks each of the four fields against its allows hook. true means the field must be
     * populated, and false means it must be null, not that it is optional. Any violation throws a
     * RuntimeException that names the field and the kind.
     */
    public void validate(CoreData store, DbRecord original) {
        checkPresence("security", security, allowsSecurity());
        checkPresence("currency", currency, allowsCurrency());
        checkPresence("quantity", quantity, allowsQuantity());
        checkPresence("consideration", consideration, allowsConsideration());
    }

    protected static void checkPositive(String name, BigDecimal val) {
        // A null value fails as well as zero or a negative one. The comparison is done on the
        // double value.
        if (val == null || val.doubleValue() <= 0) {
            throw new RuntimeException(name + " must be greater than zero");
        }
    }

    protected static void checkNegative(String name, BigDecimal val) {
        // A null value fails as well as zero or a positive one.
        if (val == null || val.doubleValue() >= 0) {
            throw new RuntimeException(name + " must be less than zero");
        }
    }

    /**
     * By default all four fields are required; a subclass overrides a hook to return false when
     * its kind must leave that field empty.
     */
    public boolean allowsQuantity() {
        return true;
    }

    public boolean allowsConsideration() {
        return true;
    }

    public boolean allowsSecurity() {
        return true;
    }

    public boolean allowsCurrency() {
        return true;
    }

    private void checkPresence(String name, Object val, boolean shouldBePresent) {
        if (shouldBePresent) {
            if (val == null) {
                throw new RuntimeException(name + " must be populated for a " + kind.name());
            }
        } else {
            if (val != null) {
                throw new RuntimeException(name + " should not be populated for a " + kind.name());
            }
        }
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord other) {
        return assignFrom(other);
    }

    @Override
    public void onChange(Subject subject, DbRecord original) {
        validate((CoreData) subject, original);
    }

    @Override
    public DbRecord copyIdFrom(DbRecord other) {
        return assignFrom(other);
    }
}

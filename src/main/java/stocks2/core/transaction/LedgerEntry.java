package stocks2.core.transaction;

import java.math.BigDecimal;

import app.format.Formats;
import stocks2.core.PortlyApp;
import stocks2.core.accounts.Account;
import stocks2.core.currency.Security;
import stocks2.core.tags.Tag;

/**
 * A single entry in the ledger.
 */
public final class LedgerEntry {

        public final Transaction transaction;

        public final int position;

        public TransactionSubtype subtype;

        public String label = null;

        public final int sequenceNo;

        public int sortOrder;

        public Account account;

        public Security instrument;

        public BigDecimal quantity;

        public double inflow;

        public LedgerEntry parent;

        public Object attachment;

        private final Tag bucket;

        /**
         * sequenceNo comes from the transaction, while seq only sets sortOrder. The bucket is
         * captured here, so later bucket changes on the transaction are not seen.
         */
        public LedgerEntry(Transaction transaction, int position, int seq) {
                super();
                this.transaction = transaction;
                this.position = position;
                this.sequenceNo = transaction.sequenceNo;
                this.sortOrder = seq;
                this.subtype = TransactionSubtype.Default;
                this.bucket = transaction.getBucket();
        }

        public LedgerEntry withAccount(Account account, Security security) {
                this.account = account;
                this.instrument = security;
                return this;
        }

        public LedgerEntry withQuantity(BigDecimal qty) {
                // Null becomes zero so that toString can call doubleValue.
                this.quantity = qty == null ? BigDecimal.ZERO : qty;
                return this;
        }

        public LedgerEntry withParent(LedgerEntry parent) {
                this.parent = parent;
                // With a parent the inflow is the parent's negated, so the two entries offset each
                // other. This is a snapshot, so set the parent's inflow first. A null parent keeps
                // the current inflow.
                this.inflow = parent == null ? inflow : -parent.inflow;
                return this;
        }

        public LedgerEntry withInflow(Security denom, BigDecimal value) {
                // The price of this denomination in the base currency at this position and
                // sequence scales the value, e.g. price 0.5 times 200 gives 100. The value must
                // not be null.
                inflow = PortlyApp.getInstance().getModel().priceInfiller.quoteAt(denom, position, sequenceNo).value
                                * value.doubleValue();
                return this;
        }

        public int getPosition() {
                return position;
        }

        /**
         * The explicit label if set, otherwise the transaction's description.
         */
        public String getLabel() {
                return label == null ? transaction.describe() : label;
        }

        /**
         * The label prefixed with the formatted sequence number.
         */
        public String getDisplayLabel() {
                // Null only when there is no explicit label and describe() returns null.
                String label = getLabel();
                if (label == null) {
                        return label;
                }
                return Formats.formatTime(sequenceNo) + " " + label;
        }

        @Override
        public String toString() {
                // Requires account, instrument and quantity to be set.
                return getPosition() + ": " + transaction.kind.label + " "
                                + account.name + "/" + instrument.shortName + ", qty = " + quantity.doubleValue()
                                + ", inflow = " + Formats.currencySymbol + inflow;
        }

        /**
         * Gives the bucket that applies to this entry; currency instruments always get the default tag.
         */
        public Tag getEffectiveBucket() {
                // instrument must be set before this is called.
                if (instrument.isCurrency()) {
                        return Tag.defaultTag;
                }
                return bucket;
        }

}

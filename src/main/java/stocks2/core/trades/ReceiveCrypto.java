/*
 * A ReceiveGift variant that only changes the title. TradeFactory uses it for receipts that are
 * not gifts.
 */
package stocks2.core.trades;

import stocks2.core.transaction.LedgerEntry;

public final class ReceiveCrypto extends ReceiveGift {

   public ReceiveCrypto(final LedgerEntry txn) {
      super(txn);
   }

   @Override
   public final String title() {
      return "Receive cryptocurrency<br>(as airdrop/rewards)";
   }
}

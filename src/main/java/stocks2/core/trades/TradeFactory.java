/*
 * Turns ledger entries into Trade objects. Entries failing the eligibility rule, and
 * accrued-interest entries, are dropped. For the rest, the transaction kind, and for some kinds
 * the subtype or a tax flag on the payload, selects the trade class. Some kinds deliberately
 * produce nothing, and an unknown kind throws and stops the whole batch. Each trade built has its
 * value and quantity adjusted through the corporate action store before it is added to the
 * results, in input order.
 */
package stocks2.core.trades;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import stocks2.core.PortlyApp;
import stocks2.core.accounts.AccountType;
import stocks2.core.store.CorpActionStore;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.TransactionSubtype;
import stocks2.core.transaction.TransactionType;
import stocks2.core.o.trades.AbstractReceipt;
import stocks2.core.o.trades.Gift;
import stocks2.core.o.trades.crypto.SendCryptoTransaction;
import stocks2.tax.treatment.CgtTreatment;

public final class TradeFactory {

   /**
    * Only non-currency instruments without exempt CGT treatment, held in GIA accounts, produce
    * trades. Other entries are skipped silently.
    */
   public static final Predicate<LedgerEntry> eligible = entry ->
      !entry.instrument.isCurrency()
         && entry.instrument.cgtTreatment != CgtTreatment.Exempt
         && entry.account.type == AccountType.GIA;

   public static List<Trade> createTrades(final Collection<LedgerEntry> txns) {

      final List<Trade> results = new ArrayList<>();
      for (final var txn : txns) {
         // Accrued-interest entries are skipped even when otherwise eligible.
         if (eligible.test(txn) && txn.subtype != TransactionSubtype.AccruedInterest) {

            Trade trade = null;

            final Transaction txnPayload = txn.transaction;

            // This is one ordered chain. The first matching kind wins, and the AbstractReceipt
            // instanceof check sits after the gift and crypto-send kinds.
            if (txnPayload.kind == TransactionType.CapitalDistribution) {
               trade = new CapitalDistribution(txn);
            } else if (txnPayload.kind == TransactionType.DemergerOutflow) {
               // Ignore!
            } else if (txnPayload.kind == TransactionType.DemergerReceipt) {
               // Only the receipt side of a demerger becomes a trade; the outflow side above
               // produces none.
               trade = new Demerger(txn);
            } else if (txnPayload.kind == TransactionType.EqualisationAdjustment) {
               trade = new Equalisation(txn);
            } else if (txnPayload.kind == TransactionType.Split) {
               trade = new ShareReorganisation(txn);
            } else if (txnPayload.kind == TransactionType.SplitAdjustment) {
               trade = new SplitAdjustment(txn);
            } else if (txnPayload.kind == TransactionType.SecurityAdjustment) {
               trade = new ManualAdjustment(txn);
            } else if (txnPayload.kind == TransactionType.Buy
                       || txnPayload.kind == TransactionType.DividendReinvestment) {

               trade = new Acquisition(txn);
            } else if (txnPayload.kind == TransactionType.Sell) {
               trade = new Sale(txn);
            } else if (txnPayload.kind == TransactionType.GiveGift) {
               // The payload's applyTax flag chooses between a taxable and an exempt gift trade.
               final Gift gift = (Gift) txnPayload;
               if (gift.applyTax) {
                  trade = new GiftTaxable(txn);
               } else {
                  trade = new GiftExempt(txn);
               }
            } else if (txnPayload.kind == TransactionType.SendCrypto) {
               final SendCryptoTransaction sendCrypto = (SendCryptoTransaction) txnPayload;
               // A burn-fee subtype is valued from the fee stated on the payload. Otherwise
               // applyTax chooses between a taxable and an exempt transfer.
               if (txn.subtype == TransactionSubtype.BurnFee) {
                  trade = new CryptoTransferFee(txn, sendCrypto.fee.doubleValue());
               } else if (sendCrypto.applyTax) {
                  trade = new CryptoTransferTaxable(txn);
               } else {
                  trade = new CryptoTransferExempt(txn);
               }
            } else if (txnPayload instanceof AbstractReceipt) {
               // Any AbstractReceipt whose kind is not ReceiveGift is treated as a crypto receipt.
               if (txnPayload.kind == TransactionType.ReceiveGift) {
                  trade = new ReceiveGift(txn);
               } else {
                  trade = new ReceiveCrypto(txn);
               }
            } else if (txnPayload.kind == TransactionType.InSpecieDiviReceipt) {
               trade = new InSpecieReceipt(txn);
            } else if (txnPayload.kind == TransactionType.NotionalDistribution) {
               trade = new NotionalDistribution(txn);
            } else if (txnPayload.kind == TransactionType.CashDividend
                       || txnPayload.kind == TransactionType.CashDividendOverride
                       || txnPayload.kind == TransactionType.BondPrincipal
                       || txnPayload.kind == TransactionType.BondCoupon
                       || txnPayload.kind == TransactionType.BondCouponOverride
                       || txnPayload.kind == TransactionType.SecurityTransfer
                       || txnPayload.kind == TransactionType.InSpecieDividend) {
               // Intentionally no action.
            } else if (txnPayload.kind == TransactionType.CryptoTransfer) {
               // Only the burn-fee part of a crypto transfer becomes a trade, valued from a market
               // quote. Other subtypes leave trade null and are skipped.
               if (txn.subtype == TransactionSubtype.BurnFee) {
                  trade = new CryptoTransferFee(txn);
               }
            } else {
               // Fails the whole call for any kind not listed, so adding a transaction type
               // requires a branch here.
               throw new RuntimeException("Unsupported txn type ! " + txnPayload.kind);
            }

            // Null means the kind was ignored, so nothing is adjusted or added.
            if (trade != null) {
               final CorpActionStore store = PortlyApp.getInstance().getModel().corpActionStore;
               // The adjustment depends on the holding and the trade's date. The trade's date may
               // already have been replaced by the constructor, for example by Equalisation or
               // NotionalDistribution.
               trade.value = store.adjustAmount(trade.holding, trade.value, trade.date);
               trade.quantity = store.adjustAmount(trade.holding, trade.quantity, trade.date);
               results.add(trade);
            }
         }
      }
      return results;
   }
}

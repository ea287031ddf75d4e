/*
 * Connects transaction kinds to their editors and builds a position map for a set of transactions.
 * buildPositionMap turns each transaction into a ledger-entry predicate and ORs them together. It
 * gives the result, with a grouping by account, instrument and bucket names, to a new PositionMap.
 * openEditor gets the matching editor from createHandler and registers the store as its listener.
 * It then chooses Add, Edit or View mode from the kind's flags and from whether a transaction was
 * passed, and shows the matching dialog.
 */
package stocks2.core.transaction;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import app.timeline.Timeline;
import app.ui.dialog2.StatusReporter;
import app.ui.edit.EditMode;
import stocks2.core.SizeLimits;
import stocks2.core.columns.GroupKey;
import stocks2.core.columns.PositionMap;
import stocks2.core.currency.Currency2;
import stocks2.core.filter.NoopCollectionListener;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.tags.Tag;
import stocks2.core.editor2.BaseEditor;
import stocks2.core.editor.entry.AccountFeeEditor;
import stocks2.core.editor.entry.BuySellEditor;
import stocks2.core.editor.entry.CashAdjustmentEditor;
import stocks2.core.editor.entry.CashDepositEditor;
import stocks2.core.editor.entry.CashInterestEditor;
import stocks2.core.editor.entry.CashTransferEditor;
import stocks2.core.editor.entry.CashWithdrawalEditor;
import stocks2.core.editor.entry.EqualisationAdjustmentEditor;
import stocks2.core.editor.entry.GiveGiftEditor;
import stocks2.core.editor.entry.ReceiveCryptoEditor;
import stocks2.core.editor.entry.ReceiveGiftEditor;
import stocks2.core.editor.entry.SecurityAdjustmentEditor;
import stocks2.core.editor.entry.SecurityTransferEditor;
import stocks2.core.editor.entry.SendCryptoEditor;
import stocks2.core.corpaction.viewer.AmountOverrideDialog;
import stocks2.core.corpaction.viewer.AutoReinvestViewer;
import stocks2.core.corpaction.viewer.BaseTransactionDialog;
import stocks2.core.corpaction.viewer.BondCouponViewer;
import stocks2.core.corpaction.viewer.CapitalDistributionViewer;
import stocks2.core.corpaction.viewer.CashAdvanceRepaymentViewer;
import stocks2.core.corpaction.viewer.CashAdvanceViewer;
import stocks2.core.corpaction.viewer.CashDistributionEditor;
import stocks2.core.corpaction.viewer.CashDividendViewer;
import stocks2.core.corpaction.viewer.CloseableDialog;
import stocks2.core.corpaction.viewer.DemergerOutflowViewer;
import stocks2.core.corpaction.viewer.DemergerReceiptViewer;
import stocks2.core.corpaction.viewer.InSpecieDividendOutflowViewer;
import stocks2.core.corpaction.viewer.InSpecieDividendReceiptViewer;
import stocks2.core.corpaction.viewer.NotionalDistributionViewer;
import stocks2.core.corpaction.viewer.StockSplitAdjustmentViewer;
import stocks2.core.corpaction.viewer.StockSplitViewer;
import stocks2.core.corpaction.viewer.TemplateDialog;
import stocks2.gui.EditDialog;

public final class TransactionUtils {

	/**
	 * Starting value of the OR chain, so an empty collection leaves a filter that matches no
	 * ledger entry.
	 */
	private static final Predicate NONE_MATCH = (Predicate<LedgerEntry>) ledgerEntry -> false;

	/**
	 * txns is a raw Collection read as Transactions; an element of any other type throws
	 * ClassCastException in the loop.
	 */
	public static PositionMap buildPositionMap(PortfolioTransactionStore txnStore, Collection txns) {
		Predicate portfolioFilter = NONE_MATCH;
		for (Transaction txn : (Collection<Transaction>) txns) {
			if (txn.getInstrument() != null) {
				// Each clause captures txn and calls its getters when the predicate is tested, not
				// when it is built. Matching is by identity (==), and a test may walk one clause
				// per transaction.
				portfolioFilter = portfolioFilter.or((Predicate<LedgerEntry>) ledgerEntry -> {
					if (ledgerEntry.account == txn.getFromAccount() && ledgerEntry.instrument == txn.getInstrument()
					                                 && ledgerEntry.getEffectiveBucket() == txn.getBucket()) {
						return true;
					}
					return false;
				});
			} else {
				// A transaction with no instrument selects its account's base-currency entry in
				// the default tag bucket.
				portfolioFilter = portfolioFilter.or((Predicate<LedgerEntry>) ledgerEntry -> {
					if (ledgerEntry.account == txn.getFromAccount() && ledgerEntry.instrument == Currency2.baseCurrency
					                                 && ledgerEntry.getEffectiveBucket() == Tag.defaultTag) {
						return true;
					}
					return false;
				});
			}
		}

		// Entries with the same account name, instrument short name and bucket short name fall
		// into one group, even when they are distinct objects.
		Function<LedgerEntry, GroupKey> groupFunction = (Function<LedgerEntry, GroupKey>) ledgerEntry -> {
			GroupKey key = new GroupKey(Arrays.asList(ledgerEntry.account.name, ledgerEntry.instrument.shortName,
			                                          ledgerEntry.getEffectiveBucket().shortName));
			return key;
		};
		PositionMap txnsPositionsMap = new PositionMap(txnStore, groupFunction);
		txnsPositionsMap.name = "dynamic posmap created by txn browser";
		txnsPositionsMap.filter = portfolioFilter;
		// The filter and the grouping are assigned before rebuildGroups and filterByPortfolio run.
		txnsPositionsMap.rebuildGroups();
		txnsPositionsMap.filterByPortfolio(NoopCollectionListener.INSTANCE);

		return txnsPositionsMap;
	}


	/**
	 * Maps each kind to a new editor or viewer; only the user-entered kinds receive consumer. Some
	 * kinds share a class: Buy and Sell, the two crypto receipts, BondCoupon and BondPrincipal,
	 * and the two overrides. The two transfers differ only by the boolean.
	 */
	public static BaseEditor createHandler(CoreData data, TransactionType type, Consumer consumer) {
		// A null type throws NullPointerException at this switch.
		switch (type) {
			case Sell:
			case Buy:
				return new BuySellEditor(data, consumer);
			case CashDeposit:
				return new CashDepositEditor(data, consumer);
			case OneOffPayment:
				return new AccountFeeEditor(data, consumer);
			case CashInterest:
				return new CashInterestEditor(data, consumer);
			case CapitalDistribution:
				return new CapitalDistributionViewer(data);
			case SecurityTransfer:
				return new SecurityTransferEditor(data, consumer, false);
			case CryptoTransfer:
				return new SecurityTransferEditor(data, consumer, true);
			case CryptoStakingReward:
			case CryptoAirDrop:
				return new ReceiveCryptoEditor(data, consumer);
			case SendCrypto:
				return new SendCryptoEditor(data, consumer);
			case CashDividend:
				return new CashDividendViewer(data);
			case BondCoupon:
				return new BondCouponViewer(data);
			case BondPrincipal:
				return new BondCouponViewer(data);
			case CashDividendOverride:
			case BondCouponOverride:
				return new CashDistributionEditor(data);
			case Split:
				return new StockSplitViewer(data);
			case SplitAdjustment:
				return new StockSplitAdjustmentViewer(data);
			case InSpecieDividend:
				return new InSpecieDividendOutflowViewer(data);
			case InSpecieDiviReceipt:
				return new InSpecieDividendReceiptViewer(data);
			case SecurityAdjustment:
				return new SecurityAdjustmentEditor(data, consumer);
			case NotionalDistribution:
				return new NotionalDistributionViewer(data);
			case EqualisationAdjustment:
				return new EqualisationAdjustmentEditor(data, consumer);
			case DemergerOutflow:
				return new DemergerOutflowViewer(data);
			case DemergerReceipt:
				return new DemergerReceiptViewer(data);
			case DividendReinvestment:
				return new AutoReinvestViewer(data);
			case HypoCashAdvance:
				return new CashAdvanceRepaymentViewer(data);
			case HypoReceiveCashEquivalent:
				return new CashAdvanceViewer(data);
			case ReceiveGift:
				return new ReceiveGiftEditor(data, consumer);
			case GiveGift:
				return new GiveGiftEditor(data, consumer);
			case CashWithdrawal:
				return new CashWithdrawalEditor(data, consumer);
			case CashAdjustment:
				return new CashAdjustmentEditor(data, consumer);
			case CashTransfer:
				return new CashTransferEditor(data, consumer);
		}
		// Every current constant has a case above, so this line is reached only by a constant that
		// has no case.
		throw new MatchException(null, null);
	}


	/**
	 * txn is the existing transaction or null. copyFromTxn is read only when txn is null and the
	 * kind is not automatic.
	 */
	public static void openEditor(PortfolioTransactionStore txnStore, TransactionType type, Transaction txn,
	                              Transaction copyFromTxn, boolean copyMode, Consumer<SessionTransaction> consumer, StatusReporter sr) {

		BaseEditor txnEditor = createHandler(txnStore.context, type, consumer);
		txnEditor.setListener(txnStore);

		if (type.automatic) {
			// these transaction types are not put into add mode
			if (!type.cashGenerated) {
				// Only the two override kinds reach this branch, since every other automatic kind
				// is cash-generated; they open in Edit mode in a TemplateDialog.
				txnEditor.setItemAndMode(txn, EditMode.Edit);
				TemplateDialog dialog = new TemplateDialog(sr, txnEditor);
				dialog.show();
			} else {
				// The cast needs createHandler to return a BaseTransactionDialog for every
				// cash-generated kind, or it throws ClassCastException.
				BaseTransactionDialog viewer = (BaseTransactionDialog) txnEditor;
				txnEditor.setItemAndMode(txn, EditMode.View);

				// For example, CashDividend is cash-bearing and opens in AmountOverrideDialog,
				// while Split is not and opens in CloseableDialog.
				if (!type.cashBearing) {
					CloseableDialog viewerDialog = new CloseableDialog(sr, viewer);
					viewerDialog.show();
				} else {
					AmountOverrideDialog dialog = new AmountOverrideDialog(sr, viewer);
					dialog.show();
				}
			}
		} else {
			if (txn == null) {
				Transaction2 newTxn = Transaction2.forType(type);
				if (copyMode) {
					// Copy mode takes the source's details, then resets dateIndex to -1 and sets
					// rowIndex to the current timeline's today.
					newTxn.copyDetailsFrom(copyFromTxn);
					newTxn.dateIndex = -1;
					newTxn.rowIndex = Timeline.getCurrent().today;
				} else {
					// groupId is set to the store's portfolio before copyFrom runs.
					newTxn.groupId = txnStore.portfolioId;
					if (copyFromTxn != null) {
						newTxn.copyFrom(copyFromTxn);
					}
				}

				// The size limit is checked only when adding. If it refuses, the method returns
				// without showing a dialog, and the new transaction is never given to the editor.
				if (SizeLimits.instance.allows(+1)) {
					txnEditor.setItemAndMode(newTxn, EditMode.Add);
				} else {
					return;
				}
			} else {
				// An existing user-entered transaction opens in Edit mode with no size check.
				txnEditor.setItemAndMode(txn, EditMode.Edit);
			}

			EditDialog dialog = new EditDialog(sr, txnEditor);
			dialog.show();
		}
	}
}

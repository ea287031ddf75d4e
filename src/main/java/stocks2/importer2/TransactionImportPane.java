/*
 * Imports rows of values as transactions for one portfolio, tagging every record it creates with
 * the session id so that reset and detach can remove it. Dividend rows become cash dividend
 * templates: a per-share price is checked at once against any existing template, while a total
 * cash amount waits for saveRows. There, the holding before the ex-date gives the per-share
 * amount, and a difference from the template's prediction becomes an extra transaction. Other rows
 * become typed transactions with fixed sign rules. saveRows stores the transactions first, then
 * the adjustments, then the new templates.
 */
package stocks2.importer2;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import lombok.SneakyThrows;

import app.format.Formats;
import app.ui.dialog.HelpBox;
import stocks2.core.PortlyApp;
import stocks2.core.accounts.Account;
import stocks2.core.actions.CorporateActionModel;
import stocks2.core.dividend.CashDividend;
import stocks2.core.capitalgains.NoOpCgtCalculation;
import stocks2.core.holdings.PredicateEntries;
import stocks2.core.currency.Currency2;
import stocks2.core.currency.PrimaryCurrency;
import stocks2.core.currency.Security;
import stocks2.core.currency.SecurityType;
import stocks2.core.hypo.PositionKey;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.core.transaction.LedgerEntry;
import stocks2.core.transaction.Transaction;
import stocks2.core.transaction.Transaction2;
import stocks2.core.transaction.TransactionType;
import stocks2.core.o.bonds.DividendTransaction;
import stocks2.download.CorpActionProvider;
import stocks2.download.PriceProvider;
import stocks2.importer.ImportDialog;
import stocks2.importer.ImportPane;
import stocks2.importer.TemplateStore;
import stocks2.importer.ValueMap;
import stocks2.util.ActionLabels;

public final class TransactionImportPane extends ImportPane
{
	/**
	 * Used as groupId on every imported and adjusting transaction, and to look up the portfolio's
	 * dividend mode for pending dividends.
	 */
	private final int portfolioId;
	public TransactionImportPane(int portfolioId)
	{
		super("TxnImporterPane3");
		this.portfolioId = portfolioId;
	}

	@Override public final Region buildContent()
	{
		// Both tables use the shared model and this session id and are bound to this pane's own
		// row model.
		TransactionTable txnTable = new TransactionTable(PortlyApp.getInstance().getModel(), sessionId);
		txnTable.setModel(getModel());
		Region txnView = txnTable.getContent();
		VBox.setVgrow(txnView, Priority.ALWAYS);
		getChildren().add(txnView);

		getChildren().addAll(txnTable.footerPane, new HelpBox("If any dividends were detected in the input data, they will be shown below. Please check and edit the details if necessary. "));

		CorporateActionTable corpTable = new CorporateActionTable(PortlyApp.getInstance().getModel(), sessionId);
		corpTable.setModel(getModel());
		corpTable.setPlaceholder(new Label("(No new dividends were detected)"));
		Region corpView = corpTable.getContent();
		VBox.setVgrow(corpView, Priority.ALWAYS);
		getChildren().add(corpView);
		txnTable.onHide();
		corpTable.onHide();
		return this;
	}

	@Override public final void refresh()
	{
		// Called only for its cast chain through the parent window and page; the returned account
		// is discarded.
		selectedAccount();
		super.refresh();
	}

	/** Dividends will be saved as templates instead of transactions */
	private final List<CashDividend> newTemplates = new ArrayList<>();
	/** A list of struct objects describing the dividend quantities and amounts, we'll try to use existing data to figure out per-share amounts */
	private final List<ImportRow> pendingDividends = new ArrayList<>();

	/** Extra transactions will be added to immediately compensate for the difference between the specified dividend amount and what the underlying template predicts */
	private final List<Transaction> extraTransactions = new ArrayList<>();

	@SneakyThrows
	@Override
	protected final void importRow(ValueMap values)
	{
		// Any type that begins with 'd' or 'D' takes the dividend branch; an empty type makes
		// charAt throw.
		String txnType = values.getValue(ImportColumns.TXN_TYPE).toLowerCase();

		// Dividend rows become templates rather than transactions
		if (txnType.charAt(0) == 'd')
		{
			// When a row has both columns, the per-share price wins over the cash amount.
			if (values.containsKey(ImportColumns.UNIT_PRICE))
			{
				CashDividend dividend = new CashDividend();
				dividend.sessionId = sessionId;
				dividend.payDate = values.getDate(ImportColumns.TXN_DATE);
				// With no ex-dividend column, the ex-date is the same as the pay date.
				dividend.date = values.containsKey(ImportColumns.EX_DIVIDEND_DATE) ? values.getDate(ImportColumns.EX_DIVIDEND_DATE) : dividend.payDate;
				dividend.setSecurity(findOrCreateSecurity(values.getValue(ImportColumns.SECURITY)));
				dividend.currency = readCurrency(values);
				dividend.amount = values.getAmount(ImportColumns.UNIT_PRICE);
				// A null quantity means only the per-share value is compared with an existing
				// template, and no adjusting transaction is made.
				mergeTemplate(dividend, null);
			}
			else if (values.containsKey(ImportColumns.CASH_AMOUNT))
			{
				// Cash totals cannot be split per share until the imported trades are stored, so
				// these rows wait for saveRows.
				ImportRow row = new ImportRow(values);
				row.payDate = values.getDate(ImportColumns.TXN_DATE);
				row.exDate = values.containsKey(ImportColumns.EX_DIVIDEND_DATE) ? values.getDate(ImportColumns.EX_DIVIDEND_DATE) : row.payDate;
				row.security = findOrCreateSecurity(values.getValue(ImportColumns.SECURITY));
				row.currency = readCurrency(values);
				row.amount = values.getAmount(ImportColumns.CASH_AMOUNT);
				pendingDividends.add(row);
			}
			else
			{
				throw new RuntimeException("Couldn't infer the per-share amount for a dividend");
			}

			// Dividend rows never go into rows and are saved only through the template and
			// adjustment lists.
			return;
		}

		// The type is parsed from the value as written, not from the lowercased copy used for the
		// dividend test.
		TransactionType kind = TransactionTypes.INSTANCE.parseType(values.getValue(ImportColumns.TXN_TYPE));
		Transaction2 txn = Transaction2.forType(kind);
		txn.sessionId = sessionId;
		txn.groupId = portfolioId;
		txn.account1 = selectedAccount();
		txn.dateKey = values.getDate(ImportColumns.TXN_DATE);
		if (values.containsKey(ImportColumns.TXN_TIME))
		{
			// With no time column, every row of a day gets the same sequence number, 120000.
			txn.sequenceNo = values.getTime(ImportColumns.TXN_TIME);
		}
		else
		{
			txn.sequenceNo = 120000;
		}

		if (txn.allowsSecurity())
		{
			txn.security = findOrCreateSecurity(values.getValue(ImportColumns.SECURITY));
		}

		if (txn.allowsCurrency())
		{
			txn.currency = readCurrency(values);
		}

		// Use the cash amount if given, otherwise quantity * price
		if (txn.allowsConsideration())
		{
			// A cash amount takes priority over quantity times price; for example, quantity 10 at
			// price 2.345 gives 23.450, which is passed to roundHalfUp.
			if (values.containsKey(ImportColumns.CASH_AMOUNT))
			{
				txn.consideration = values.getDecimal(ImportColumns.CASH_AMOUNT);
			}
			else if (values.containsKey(ImportColumns.UNIT_PRICE) && values.containsKey(ImportColumns.QUANTITY))
			{
				txn.consideration = Formats.roundHalfUp(values.getAmount(ImportColumns.QUANTITY).multiply(values.getAmount(ImportColumns.UNIT_PRICE)));
			}

			if (txn.consideration == null)
			{
				// This is a checked Exception, thrown without a throws clause thanks to
				// @SneakyThrows.
				throw new Exception("Could not determine the cash value of the shares");
			}
			else if (txn.consideration.doubleValue() == 0)
			{
				throw new Exception("Cash amount must be non-zero");
			}
			else if (txn.kind == TransactionType.Buy || txn.kind == TransactionType.CashWithdrawal)
			{
				// Buys and withdrawals store negative consideration, as their editors do, whatever
				// sign the input had.
				txn.consideration = txn.consideration.negate();
			}
		}

		if (txn.allowsQuantity())
		{
			txn.quantity = values.getAmount(ImportColumns.QUANTITY);

			// A missing or zero quantity throws; a sell's quantity is negated, so 50 becomes -50.
			if (txn.quantity == null || txn.quantity.doubleValue() == 0)
			{
				throw new Exception("Quantity must be non-zero");
			}
			else if (txn.kind == TransactionType.Sell)
			{
				txn.quantity = txn.quantity.negate();
			}
		}

		// If these fields exist, we'll use them
		txn.fee = values.getDecimal(ImportColumns.MISC_FEES);
		txn.price = values.getDecimal(ImportColumns.TAXES);

		// A fee is stored as its editor stores it: the amount paid as fee, with no consideration.
		if (txn.kind == TransactionType.OneOffPayment)
		{
			// This overwrites any value read from MISC_FEES; for types that allow consideration,
			// the non-zero check above has already run.
			txn.fee = txn.consideration;
			txn.consideration = BigDecimal.ZERO;
		}

		// The row is added only after validate returns, so a validation exception keeps it out of
		// rows.
		txn.validate(PortlyApp.getInstance().getModel(), null);
		rows.add(txn);
	}

	/**
	 * amount is the held quantity, or null when the row gave a per-share price. With no matching
	 * template, the dividend is queued as new. A different pay date throws where the template has
	 * one; a downloaded template has none.
	 */
	private void mergeTemplate(CashDividend dividend, BigDecimal quantity)
	{
		CashDividend existing = TemplateStore.findTemplate(PortlyApp.getInstance().getModel(), dividend);

		if (existing == null)
		{
			// With no matching template, the dividend is queued as-is and no adjustment is made.
			newTemplates.add(dividend);
			return;
		}
		else if (existing.payDate != null && !existing.payDate.equals(dividend.payDate))
		{
			throw new RuntimeException("Found an existing divi template with similar attributes (same ex-date, but different payment date)");
		}

		PrimaryCurrency dividendCurrency = dividend.currency.getPrimary();

		// Didn't get the total amount, so just check against the template's amount-per-share
		if (quantity == null)
		{
			PrimaryCurrency existingCurrency = existing.currency.getPrimary();

			if (existingCurrency != dividendCurrency)
			{
				throw new RuntimeException("Found an existing divi template with similar attributes (same ex-date, but different currency)");
			}
			else if (existing.amount.multiply(existing.currency.getExchangeRate()).compareTo(dividend.amount.multiply(dividend.currency.getExchangeRate())) != 0)
			{
				throw new RuntimeException("Found an existing divi template with similar attributes (same ex-date, but different amount-per-share)");
			}

			return;
		}

		// For example, 0.25 per share × 400 shares × rate 1 gives 100.00 after roundHalfUp.
		BigDecimal actualAmount = Formats.roundHalfUp(dividend.amount.multiply(quantity).multiply(dividend.currency.getExchangeRate()));
		// Holds what the existing template would pay on this quantity, in its own currency and
		// with its own rounding mode.
		stocks2.core.o.bonds.CashDividend predicted = new stocks2.core.o.bonds.CashDividend(false, existing, quantity, existing.roundingMode);

		// Add an adjusting transaction when the template's prediction differs from the imported amount
		if (predicted.currency != dividendCurrency || !actualAmount.equals(predicted.consideration))
		{
			// The adjustment starts from the prediction and then takes the imported currency and
			// total; account, session and group are filled in by saveRows.
			DividendTransaction adjustment = predicted.createVoided();
			adjustment.currency = dividendCurrency;
			adjustment.consideration = actualAmount;
			adjustment.notes = "Added during import, because the total amount of this dividend (" + ActionLabels.formatAmount(actualAmount, dividendCurrency) +
					") differs from the amount predicted by the underlying template (" + ActionLabels.formatAmount(predicted.consideration, predicted.currency) + ")";
			extraTransactions.add(adjustment);
		}
	}

	private Currency2 readCurrency(ValueMap row)
	{
		// Currency column is optional
		if (row.containsKey(ImportColumns.CURRENCY))
		{
			String currencyCode = row.getValue(ImportColumns.CURRENCY);
			Currency2 currency = PortlyApp.getInstance().getModel().currencyStore.findCurrencyByName(currencyCode);

			if (currency == null)
			{
				throw new RuntimeException("Unknown currency " + currencyCode);
			}

			return currency;
		}

		return Currency2.baseCurrency;
	}

	private Security findOrCreateSecurity(String securityName)
	{
		// The lookup also passes the session id, so securities created earlier in this import can
		// be found.
		Security security = PortlyApp.getInstance().getModel().currencyStore.findByNameAndUuid(securityName, sessionId);

		if (security != null)
		{
			// A security found under this name but failing isDerivative stops the row instead of
			// creating a duplicate.
			if (!security.isDerivative())
			{
				throw new RuntimeException("Found a security called [" + securityName + "], but it is not a tradeable type");
			}

			return security;
		}

		// The new security has no price or dividend provider, is quoted in the base currency, and
		// is stored at once under the session id; reset leaves it, while detach removes it.
		security = Security.create(SecurityType.RegularSecurity);
		security.sessionId = sessionId;
		security.shortName = securityName;
		security.notes = "New security added during import process (no existing security with this name was found)";
		security.diviProvider = CorpActionProvider.NONE;
		security.priceProvider = PriceProvider.NONE;
		security.setQuoteCurrency(Currency2.baseCurrency);
		PortlyApp.getInstance().getModel().currencyStore.insertOne(security);
		return security;
	}

	/**
	 * Saves the imported transactions, works out per-share amounts for the pending dividends and saves the new templates.
	 */
	@Override protected final void saveRows()
	{
		// Transactions go in first, so the transaction store built below from the model can take
		// the imported trades into account.
		PortlyApp.getInstance().getModel().transactions.insertAll(rows);

		if (!pendingDividends.isEmpty())
		{
			Portfolio port = PortlyApp.getInstance().getModel().portfolios.lookupPortfolio(portfolioId);
			PositionKey key = new PositionKey(false, port.diviMode);
			CorporateActionModel actionModel = new CorporateActionModel(key);
			NoOpCgtCalculation cgt = new NoOpCgtCalculation();
			PortfolioTransactionStore store = new PortfolioTransactionStore(PortlyApp.getInstance().getModel(), portfolioId, actionModel, cgt, false);

			Account account = selectedAccount();

			for (ImportRow row : pendingDividends)
			{
				// Entries for this security in this account dated before the ex-dividend date
				Predicate<LedgerEntry> captured = entry -> entry.instrument == row.security && entry.account == account && entry.transaction.dateKey < row.exDate;
				PredicateEntries entries = new PredicateEntries(store.changeTracker.allTxns(), captured);
				BigDecimal quantity = entries.amountFor(row.security);

				// This exception is not caught here, so it ends saveRows before the remaining
				// dividends, the adjustments and the templates are saved.
				if (quantity == null || quantity.doubleValue() <= 0)
				{
					throw new RuntimeException("Can't infer per-share dividend for " + row.security + " on " + Formats.formatDateInt(row.exDate) + " (net quantity is zero on this date)");
				}

				// DECIMAL64 keeps 16 significant digits; for example, 100 over 300 shares gives
				// 0.3333333333333333.
				BigDecimal uncalculatedAmount = row.amount.divide(quantity, MathContext.DECIMAL64);
				CashDividend dividend = new CashDividend();
				dividend.sessionId = sessionId;
				dividend.payDate = row.payDate;
				dividend.date = row.exDate;
				dividend.setSecurity(row.security);
				dividend.currency = row.currency;
				dividend.amount = uncalculatedAmount;

				try
				{
					mergeTemplate(dividend, quantity);
				}
				catch (Exception e)
				{
					// A merge error is reported against the row's original values, and the loop
					// carries on with the next dividend.
					reportError(row.values, e);
				}
			}

			if (!extraTransactions.isEmpty())
			{
				// The adjusting transactions are created without account, sessionId or group, so
				// these are set here before storing.
				for (Transaction txn : extraTransactions)
				{
					Transaction2 generated = (Transaction2) txn;
					generated.account1 = account;
					generated.sessionId = sessionId;
					generated.groupId = portfolioId;
				}

				PortlyApp.getInstance().getModel().transactions.insertAll(extraTransactions);
			}
		}

		// Runs whether or not there were pending dividends, saving both per-share templates and
		// those resolved from cash totals.
		PortlyApp.getInstance().getModel().corpActionStore.insertAll(newTemplates);
	}

	// region Load/Reset/Attach/Detach etc.
	@Override public final void reset()
	{
		// Clears the three lists and removes this session's transactions and corporate actions;
		// securities made in this session stay until detach.
		super.reset();
		newTemplates.clear();
		pendingDividends.clear();
		extraTransactions.clear();
		PortlyApp.getInstance().getModel().transactions.removeByUuid(sessionId);
		PortlyApp.getInstance().getModel().corpActionStore.removeByUuid(sessionId);
	}

	@Override public final void detach()
	{
		reset();
		PortlyApp.getInstance().getModel().currencyStore.removeByUuid(sessionId);
	}

	@Override public final void commitImport()
	{
		// detachUuid is called for this session on securities, transactions and corporate actions,
		// and then the whole model is refreshed.
		PortlyApp.getInstance().getModel().currencyStore.detachUuid(sessionId);
		PortlyApp.getInstance().getModel().transactions.detachUuid(sessionId);
		PortlyApp.getInstance().getModel().corpActionStore.detachUuid(sessionId);
		PortlyApp.getInstance().getModel().refresher.refreshAll();
	}
	// endregion

	private Account selectedAccount()
	{
		// Assumes the parent is a TransactionImportWindow whose page is a TransactionImportPage;
		// any other parent makes the casts throw.
		return ((TransactionImportPage) ((TransactionImportWindow) super.getParentPane()).getPage()).selectedAccount();
	}

	@Override protected final ImportDialog getParentPane()
	{
		// The cast checks the parent's type at runtime, while the declared return type stays
		// ImportDialog.
		return (TransactionImportWindow) super.getParentPane();
	}
}

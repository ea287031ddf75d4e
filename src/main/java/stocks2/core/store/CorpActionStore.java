/*
 * Keeps corporate actions from the corp_action table and offers per-security lookups, split
 * adjustment and bulk deletion. Its hooks on insert, update and UUID detach pass the affected
 * actions to notifyListener, which can report one early action to corpActionListener; splitsFor
 * feeds adjustAmount.
 */
package stocks2.core.store;

import app.db.Statements;
import app.measure.Pair2;
import app.timeline.Timeline;
import app.ui.edit.EditMode;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import stocks2.core.actions.CorporateAction;
import stocks2.core.distribution.split.StockSplit;
import stocks2.core.currency.RegularSecurity;
import stocks2.core.currency.Security;
import stocks2.core.model.SessionTransaction;

public final class CorpActionStore extends DataStore<CorporateAction> {
	
	public CorpActionStore(CoreData core, boolean persist) {
		super("corp_action", core, persist, new CorpActionListener());
	}
	
	/**
	 * Optional callback, set from outside; it receives the edit mode and the single earliest
	 * session-free action dated before the timeline start.
	 */
	public BiConsumer<EditMode, CorporateAction> corpActionListener;
	
	@Override
	public final SessionTransaction createEntry(CoreData core, ResultSet rs) throws SQLException {
		return CorporateAction.load(core, rs);
	}
	
	public final void deleteForSecurity(RegularSecurity sc) {
		final var del = new HashSet<Integer>();
		// Actions are matched to the security by identity, not equals.
		for (var a : (Collection<CorporateAction>) (Collection) items.values()) {
			if (a.getSecurity() == sc) {
				del.add(a.recordId);
			}
		}
		if (persist) {
			// Rows are deleted by security_id, and the count must equal the number of in-memory
			// matches.
			Statements.executeExpecting("delete from corp_action where security_id = ?", ps -> ps.setInt(1, sc.recordId), del.size());
		}
		items.keySet().removeAll(del);
	}

	public final List<CorporateAction> entriesFor(final Security sc) {
		final var a = new ArrayList<CorporateAction>();
		for (var e: entries()) {
			// Entries with a session id are skipped, so only session-free actions are returned.
			if (e.sessionId != null) continue;
			if (e.getSecurity() == sc) a.add(e);
		}
		return a;
	}
	
	public final List<StockSplit> splitsFor(final Security sc) {
		final var a = new ArrayList<StockSplit>();
		for (var e: entries()) {
			if (e.sessionId != null) continue;
			if (e.getSecurity() != sc) continue;
			if (e instanceof StockSplit) {
				a.add((StockSplit) e);
			}
		}
		return a;
	}

	@Override
	protected final void afterUpdate(final Collection<Pair2<CorporateAction, CorporateAction>> result) {
		super.afterUpdate(result);
		notifyListener(EditMode.Edit, Pair2.secondValues(result));
	}

	@Override
	protected final void afterInsert(final Collection<CorporateAction> secondaryItems) {
		super.afterInsert(secondaryItems);
		notifyListener(EditMode.Add, secondaryItems);
	}

	/**
	 * Reports at most one action: the earliest one with no session id, and only if it falls before
	 * the current timeline start. Nothing happens when corpActionListener is unset or the batch is
	 * empty.
	 */
	private void notifyListener(final EditMode add, final Collection<? extends SessionTransaction> secondaryItems) {
		
		if (corpActionListener == null || secondaryItems.isEmpty()) {
			return;
		}
		CorporateAction a = null;
		
		for (var tran: secondaryItems) {
			if (tran.sessionId != null) continue;
			final var ac = (CorporateAction) tran;
			
			if (a == null || ac.date < a.date) {
				a = ac;
			}
		}
		if (a != null) {
			if (a.date < Timeline.getCurrent().startDate) {
				corpActionListener.accept(add, a);
			}
		}
	}

	public final BigDecimal adjustAmount(final Security sc, BigDecimal amt, final int date) {
		final var divis = splitsFor(sc);
		// Each split dated after date converts the amount once, in the order entries() yields
		// them; with two later splits the amount goes through both ratios, while a split on the
		// same date leaves it untouched.
		for (var di: divis) {
			if (date < di.date) {
				amt = di.ratio.convert(amt);
			}
		}
		return amt;
	}
	
    @Override
	public final void detachUuid(final UUID uid) {
    	// The list is taken before super.detachUuid clears the session ids; because it holds the
    	// same objects, notifyListener sees them with null session ids and so counts them.
    	final var old = itemsFor(uid);
		super.detachUuid(uid);
		notifyListener(EditMode.Add, old);
	}
}

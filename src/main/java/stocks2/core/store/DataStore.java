/*
 * Base for the in-memory record stores: each keeps its records in a concurrent map by recordId,
 * fills it from a table through selectQuery, readRow and the subclass's createEntry, and hands out
 * an unmodifiable view. Inserts, updates and deletes follow the same order: per-record checks and
 * hooks, a database write of records without a session id when persist is set, the map change, a
 * subclass hook, a listener notice, then a refresh of every core consumer. Records carrying a
 * session id stay in memory until removeByUuid drops them or detachUuid clears the id.
 */
package stocks2.core.store;

import app.db.DbRecord;
import app.db.RecordAction;
import app.db.Statements;
import ui.Notifier;
import log.Log;
import app.measure.Pair2;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Consumer;
import stocks2.core.model.SessionTransaction;

public abstract class DataStore<T extends SessionTransaction> {
	
	private final String tableName;
	protected final CoreData core;
	public boolean persist;
	protected final ConcurrentMap<Integer, T> items = new ConcurrentHashMap<>();
	final Notifier listener;
	/**
	 * One past the highest recordId seen so far; new inserts take their ids from here.
	 */
	protected int nextId = 0;
	
	public DataStore(String table, CoreData core, boolean persist, Notifier listener) {
		
		this.tableName = table;
		this.core = core;
		this.persist = persist;
		this.listener = listener;
	}
	
	public void loadFromDb(Connection con) throws SQLException {
		
		final var started = System.currentTimeMillis();
		String query = selectQuery();
		
		try (PreparedStatement stm = con.prepareStatement(query)) {
			
			ResultSet rs = stm.executeQuery();
			
			while (rs.next()) {
				readRow(rs);
			}
		} catch (Exception ex) {
			Log.warning("Warning ! A problem was detected while trying to load data from the database.");
			Log.warning("The details of the problem are as follows :");
			Statements.logError(query, ex);
			throw ex;
		}
		
		long taken = System.currentTimeMillis() - started;
	}
	
	protected String selectQuery() {
		
		return "select * from " + tableName;
	}
	
	protected boolean readRow(ResultSet rs) throws SQLException {
		
		var e = createEntry(core, rs);
		items.put(e.recordId, (T) e);
		// Rows with ids 3 and 7 leave nextId at 8, whatever their order.
		nextId = Math.max(nextId, e.recordId + 1);
		return true;
	}
	
	public abstract SessionTransaction createEntry(CoreData core, ResultSet rs) throws SQLException;

	public T findById(Integer id) {
		
		return items.get(id);
	}
	
	public final Collection<T> entries() {
		
		return Collections.unmodifiableCollection(items.values());
	}
	
	public final void addListener(Object lsn) {
		
		listener.addConsumer(lsn);
	}
	
	public final void removeListener(Object lsn) {
		
		listener.removeConsumer(lsn);
	}
		
	public final void insertAll(Collection<? extends T> secondaryItems) {
		
		prepareInsert((Collection<T>) secondaryItems);
		
		for (var trx: secondaryItems) {
			// Only new records, marked by recordId -1, may be inserted; anything else throws
			// IllegalStateException.
			if (trx.recordId == -1) {
				trx.recordId = nextId++;
			} else {
				throw new IllegalStateException();
			}
		}
		// The database write comes before the map change, so if it throws, the batch is not added
		// to items.
		if (persist) {
			notifyPersist(secondaryItems, SessionTransaction.insertAction);
		}
		for (var trx: secondaryItems) {
			
			items.put(trx.recordId, trx);
		}
		afterInsert((Collection<T>) secondaryItems);
		listener.notifyAdded(secondaryItems);
		core.refresher.refreshAll();
	}
	
	protected void prepareInsert(Collection<T> secondaryItems) {
		
		for (var trx: secondaryItems) {
			trx.onChange(core, null);
		}
	}
	
	public final void insertOne(T ti) {
		
		insertAll(Collections.singleton(ti));
	}
	
	protected void afterInsert(Collection<T> inserted) {
		
		for (var t: inserted) {
			t.onCreate(core);
		}
	}
	
	public final void updateAll(Collection<? extends Pair2> pairs) {
		
		for (var pr: (Collection<Pair2<T, T>>) pairs) {
			
			final var old = pr.first;
			// The first of each pair must be the very object held in items, and the second must
			// keep its recordId.
			if (items.get(old.recordId) != old) {
				throw new IllegalStateException();
			}
			if (old.recordId != pr.second.recordId) {
				throw new IllegalStateException();
			}
			pr.second.onChangeFrom(core, old);
		}
		if (persist) {
			notifyPersist(Pair2.secondValues(pairs), SessionTransaction.updateAction);
		}
		
		var changed = new ArrayList<Pair2<T, T>>();
		
		for (var pr: (Collection<Pair2<T, T>>) pairs) {
			
			T old;
			// When the pair holds two objects, the stored one takes the new fields in place so
			// existing references to it see the change, and old is what getEntity returned before
			// the copy.
			T nw = pr.first;
			if (nw != pr.second) {
				old = (T) nw.getEntity();
				nw.copyFieldsFrom(pr.second);
			} else {
				old = nw;
			}
			items.put(nw.recordId, nw);
			changed.add(new Pair2<>(old, nw));
		}
		afterUpdate(changed);
		listener.notifyChanged(changed);
		core.refresher.refreshAll();
	}
	
	public final void updateChange(Pair2<T, T>  items) {
		
		updateAll(Collections.singletonList(items));
	}
	
	public final void updateOne(T pr) {
		
		updateAll(Collections.singletonList(new Pair2<>(pr)));
	}
	
	protected void afterUpdate(Collection<Pair2<T, T>> result) {
		
		for (var pr: result) {
			pr.second.onDelete(core);
		}
	}
	
	public final void deleteAll(Collection<T> toDelete) {
		
		for (var pr: toDelete) {
			
			pr.onLoad(core);						
			var got = items.get(pr.recordId);
			if (!got.equals(pr)) {
				throw new IllegalStateException();
			}
		}
		if (persist) {
			notifyPersist(toDelete, SessionTransaction.deleteAction);
		}
		for (var trx: toDelete) {
			items.remove(trx.recordId);
		}
		for (var trx: toDelete) {
			trx.onSave(core);
		}
		listener.notifyRemoved(toDelete);
		core.refresher.refreshAll();
	}

	public final void deleteOne(T ti) {
		deleteAll(Collections.singleton(ti));
	}

	private static void notifyPersist(Collection<? extends SessionTransaction> records, RecordAction act) {
		
		// Session records are kept out of the database; only those with a null sessionId are
		// written.
		final var pred = records.stream().filter(x -> x.sessionId == null).toList();
		Statements.applyToAll(pred, act);
	}

	public final List itemsFor(UUID uid) {
		
		// Session ids are compared by value, so any UUID instance with the same value matches.
		return items.values().stream().filter(a -> Objects.equals(a.sessionId, uid)).toList();
	}

	public final void removeByUuid(UUID uid) {
		
		final var filt = itemsFor(uid);
		for (var f: (List<SessionTransaction>) filt) {
			var old = items.remove(f.recordId);
		}
		// Drops the session records from memory only, without touching the database.
		listener.notifyRemoved(filt);
	}

	public void detachUuid(UUID uid) {
		
		var filt = itemsFor(uid);
		if (persist) {
			Statements.applyToAll(filt, DbRecord.insertAction);
		}
		// Consumers are told the records were removed and then added again, around the clearing of
		// their session ids.
		listener.notifyRemoved(filt);
		filt.forEach((Consumer<SessionTransaction>) t -> t.sessionId = null);
		listener.notifyAdded(filt);
	}
}

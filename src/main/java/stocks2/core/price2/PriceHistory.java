/*
 * Holds one security's prices keyed by day and tracks each entry's pending change, so edits can be
 * written to the price table later. readRow loads rows as unchanged, while setPrice and delete
 * replace entries with new Price objects whose state records an insert, update or delete. update
 * issues one SQL statement per changed entry, and onDelete discards Deleted entries and marks the
 * rest unchanged. The map is a ConcurrentHashMap and per-key changes go through compute, so each
 * day's state transition is atomic.
 */
package stocks2.core.price2;

import app.db.DbRecord;
import app.db.StatementBinder;
import app.db.Statements;
import app.format.DateUtil;
import app.format.Formats;
import log.Log;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import stocks2.core.currency.Security;
import stocks2.core.model.SessionTransaction;
import stocks2.core.store.CoreData;

public final class PriceHistory extends SessionTransaction {

    public final Security security;
    private final ConcurrentMap<Integer, Price> entries = new ConcurrentHashMap<>();
    public Price latest;

    public PriceHistory(Security security){
        super("not used");
        this.security = security;
        // The security's record id is copied once here and bound as security_id in every
        // statement, so the security must already have its id.
        recordId = security.recordId;
    }

    public void deleteAll(){
        // ConcurrentHashMap iteration is weakly consistent, so removing Inserted entries during
        // this loop does not throw.
        for (Integer dateKey : entries.keySet()){
            delete(dateKey);
        }
    }

    public void delete(int dateKey){
        // Entries still marked Inserted were never written, so they are simply dropped. Other
        // entries become Deleted so that update issues a delete, and a day with no entry stays
        // without one.
        entries.compute(dateKey, (k, v) -> {
            if (v != null && v.source != PriceState.Inserted){
                return new Price(v, PriceState.Deleted);
            }
            return null;
        });
    }

    @Override
    public synchronized void update(Connection conn) throws SQLException {
        // Entry states are left as they are after writing; onDelete is what resets them. A failing
        // statement throws SQLException and leaves the later entries unwritten.
        for (Price price : entries.values()){
            final Price p;
            if ((p = price).source == PriceState.NoChange) continue;
            final String sql;
            final StatementBinder ps;
            if (p.source == PriceState.Inserted){
                sql = "insert into price (value, security_id, yyyymmdd, manually_edited) values (?, ?, ?, ?)";
                ps = s -> {
                    s.setDouble(1, p.closePrice);
                    s.setInt(2, recordId);
                    s.setInt(3, p.dateKey );
                    s.setBoolean(4, p.flagged);
                };
            } else if (p.source == PriceState.Updated){
                sql = "update price set value = ?, manually_edited = ? where security_id = ? and yyyymmdd = ?";
                ps = s -> {
                    s.setDouble(1, p.closePrice);
                    s.setBoolean(2, p.flagged);
                    s.setInt(3, recordId);
                    s.setInt(4, p.dateKey );
                };
            } else if (p.source == PriceState.Deleted){
                sql = "delete from price where security_id = ? and yyyymmdd = ?";
                ps = s -> {
                    s.setInt(1, recordId);
                    s.setInt(2, p.dateKey );
                };
            } else {
                throw new RuntimeException("Unknown price state ["+ p.source +"]");
            }

            Statements.executeOn(conn, sql, ps);
        }
    }

    @Override
    public boolean isNew() {
        return true;
    }

    /**
     * Picks the entry with the largest day key, whatever its state, or null when the map is empty.
     */
    public void updateLatest(){
        latest = null;
        for (Price p : entries.values()){
            if (latest == null || latest.dateKey < p.dateKey){
                latest = p;
            }
        }
    }

    /**
     * Writes go only through update; direct insert and delete are unsupported.
     */
    @Override
    public void delete(Connection conn) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insert(Connection conn) {
        throw new UnsupportedOperationException();
    }

    public boolean hasChanges() {
        for (Price price : entries.values()){
            final Price p;
            if ((p = price).source != PriceState.NoChange){
                return true;
            }
        }
        return false;
    }

    public void setPrice(int dateKey, double closePrice, boolean flagged) {

        // Zero prices, negative prices and unparseable days are logged and ignored without
        // touching the map.
        if (closePrice == 0){
            Log.info(( "Ignoring zero price for "  + security.shortName + " on " + Formats.formatDateInt(dateKey)));
            return;
        } else if (closePrice < 0){
            Log.info(( "Ignoring negative price of " + closePrice + " for "
                    + security.shortName + " on " + Formats.formatDateInt(dateKey)));
            return;
        } else {
            try {
                DateUtil.toLocalDate(dateKey);
            } catch(Exception e){
                Log.warning(( "Ignoring invalid date for " + security.shortName
                        + " (" + dateKey + " -> " + closePrice + ")"));
                return;
            }
        }

        // Example: a loaded price of 10.0 set to 10.5 becomes Updated, and setting 10.0 again
        // still differs from 10.5, so it stays Updated rather than returning to NoChange. Setting
        // over a Deleted entry gives Updated because the row still exists in the table. An
        // Inserted entry stays Inserted until written, and an identical value and flag keep the
        // entry as it is.
        entries.compute(dateKey, (k, v) -> {

            if (v == null){
                return new Price(dateKey, closePrice, flagged, PriceState.Inserted);
            } else if (v.source == PriceState.Deleted){
                return new Price(dateKey, closePrice, flagged, PriceState.Updated);
            } else if (v.closePrice != closePrice || v.flagged != flagged) {
                PriceState state = v.source == PriceState.Inserted ? PriceState.Inserted : PriceState.Updated;

                return new Price(dateKey, closePrice, flagged, state);
            } else {
                return v;
            }
        });
    }

    public void setPrice(int dateKey, double closePrice){
        // Passes false, so on an entry flagged as edited this clears the flag and counts as a
        // change.
        setPrice(dateKey, closePrice, false);
    }

    public void readRow(ResultSet rs) throws SQLException {
        int dateKey = rs.getInt("yyyymmdd");
        double closePrice = rs.getDouble("value");
        boolean flagged = rs.getBoolean("manually_edited");

        // Loaded rows start as NoChange and replace whatever entry already held that day, pending
        // or not.
        Price p = new Price(dateKey, closePrice, flagged, PriceState.NoChange);
        entries.put(dateKey, p);
    }

    /**
     * values and entryMap are read-only live views, while priceMap returns a fresh copy that
     * includes Deleted entries.
     */
    public Collection<Price> values() {
        return Collections.unmodifiableCollection(entries.values());
    }

    public Map<Integer, Price> entryMap() {
        return Collections.unmodifiableMap(entries);
    }

    public Map<Integer, Double> priceMap() {
        HashMap<Integer, Double> map = new HashMap<>();
        entries.values().forEach(row -> map.put(row.dateKey, row.closePrice));
        return map;
    }

    public Price getEntry(int dateKey){
        // May return an entry whose state is Deleted; null when the day has no entry.
        return entries.get(dateKey);
    }

    /**
     * Drops every entry, pending changes included, without any database write.
     */
    public void clear() {
        entries.clear();
    }

    @Override
    public SessionTransaction copyFieldsFrom(DbRecord unmanagedRecord) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onDelete(CoreData coreData) {

        // Drop entries marked as deleted and mark the rest as unchanged
        HashSet<Integer> keys = new HashSet<>(entries.keySet());

        for (Integer key : keys){
            Price p;
            if ((p = entries.get(key)).source == PriceState.Deleted){
                entries.remove(key);
            } else {
                entries.put(key, new Price(p, PriceState.NoChange));
            }
        }
        updateLatest();
    }

    @Override
    public DbRecord copyIdFrom(DbRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SessionTransaction getEntity() {
        throw new UnsupportedOperationException();
    }
}

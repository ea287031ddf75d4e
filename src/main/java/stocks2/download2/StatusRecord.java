package stocks2.download2;

import java.sql.ResultSet;
import java.sql.SQLException;

import app.db.Statements;
import stocks2.download.Download;
import stocks2.download.DownloadType;

/**
 * One row of download_status: when a security's data of one type (data_type is the DownloadType
 * ordinal, 0 prices, 1 corporate actions) was last downloaded successfully, and from which symbol.
 */
public final class StatusRecord {

    public final DownloadType dataType;
    public final int securityId;
    /** Epoch milliseconds */
    public final long timestamp;
    public final String symbol;

    public StatusRecord(ResultSet row, DownloadType dataType) throws SQLException {
        this.dataType = dataType;
        securityId = row.getInt("security_id");
        timestamp = row.getLong("timestamp");
        symbol = row.getString("symbol");
    }

    public StatusRecord(Download download, DownloadType dataType) {
        this.dataType = dataType;
        securityId = download.getSecurity().recordId;
        timestamp = System.currentTimeMillis();
        symbol = download.symbol;
    }

    /**
     * Adds a row; loadStatusFromDatabase keeps the newest row of each security.
     */
    public void save() throws SQLException {
        Statements.execute("insert into download_status (data_type, security_id, timestamp, symbol) values (?, ?, ?, ?)", ps -> {
            ps.setInt(1, dataType.ordinal());
            ps.setInt(2, securityId);
            ps.setLong(3, timestamp);
            ps.setString(4, symbol);
        });
    }
}

/*
 * Caches prepared statements per JDBC connection and SQL text, so repeated requests for the same
 * SQL on one connection reuse one LoggablePreparedStatement. An outer Hashtable maps each
 * Connection to an inner Hashtable keyed by SQL string, and each inner table is created on first
 * use. singleton returns a shared instance, though the public constructor allows separate caches.
 */
package com.cr.compass.database;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import jodd.db.LoggablePreparedStatement;

/**
 * coontains the PeparedStatements for a db-connection and the method to look up PeparedStatements
 * in the cache
 */
public class ConnectionCache {

	Hashtable<Connection, Hashtable<String, LoggablePreparedStatement>> connHash;
	private static ConnectionCache singletonInstance = new ConnectionCache();

	public ConnectionCache() {
		super();
		connHash = new Hashtable<Connection, Hashtable<String, LoggablePreparedStatement>>();

	}

	private Hashtable<String, LoggablePreparedStatement> getConnectionHash(final Connection pConn) {
		Hashtable<String, LoggablePreparedStatement> connectionHash;
		connectionHash = connHash.get(pConn);
		if (connectionHash == null) {
			connectionHash = new Hashtable<String, LoggablePreparedStatement>();
			connHash.put(pConn, connectionHash);
		}
		return connectionHash;
	}

	/**
	 * Returns the cached statement or creates and stores a new one. If creation throws
	 * SQLException, the exception is logged, null is returned and nothing is cached, so the next
	 * call for that SQL tries again.
	 */
	LoggablePreparedStatement getPreparedStatement(final Connection pConn, final String pSQL) {
		LoggablePreparedStatement ps;
		Hashtable<String, LoggablePreparedStatement> connectionHash = getConnectionHash(pConn);
		ps = connectionHash.get(pSQL);
		if (ps == null) {
			try {
				if (JLog.isTraceInfo()) {
					JLog.info(2, new LogText("try create statemnt for " + pSQL));
				}
				ps = new LoggablePreparedStatement(pConn, pSQL);
				connectionHash.put(pSQL, ps);
				if (JLog.isTraceInfo()) {
					JLog.info(2, new LogText("statemnt created for " + pSQL));
				}
			} catch (SQLException sqlEx) {
				JLog.exception(sqlEx);
			}
		} else {
			if (JLog.isTraceInfo()) {
				JLog.info(2, new LogText("found statemnt for " + pSQL));
			}
		}
		return ps;
	}

	public static ConnectionCache singleton() {
		return singletonInstance;
	}

}

/*
 * Thin facade that forwards byte-array and string requests, with or without a caller's JDBC
 * connection, to DirectCallLocalSearch; the byte-array form is package-private.
 */
package com.cr.compass.ffs.client;

import com.cr.compass.ffs.call.DirectCallLocalSearch;

import java.sql.Connection;

public class LocalSearch {
    static byte[] processRequest(byte[] inputByteArray) {
        return DirectCallLocalSearch.processRequest(inputByteArray);
    }

    public static String processRequest(String pmRequestString) {
        return DirectCallLocalSearch.processRequest(pmRequestString);
    }

    public static String processRequest(String pmRequestString, Connection con) {
        return DirectCallLocalSearch.processRequest(pmRequestString, con);
    }
}

package com.cr.compass.maintenance.plausi;

/**
 * IErrorObject sollte auf Objekte weisen, an denen ein Fehler im Wissen
 * auftritt.
 */
public interface IErrorObject {

}

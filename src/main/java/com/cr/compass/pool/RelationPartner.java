/*
 * Memberless abstract type, passed through relation lookups to the database retrieval call.
 */
package com.cr.compass.pool;

public abstract class RelationPartner  {
}

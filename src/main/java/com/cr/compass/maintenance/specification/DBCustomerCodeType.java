package com.cr.compass.maintenance.specification;

/**
 * Attribute type kept in the DBCUSTCODETY group: the customer code attribute of a DBDescription.
 */
public class DBCustomerCodeType extends DBAttributeType {
}

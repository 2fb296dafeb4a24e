/*
 * Integer result level codes; the values are distinct, run from 0 to 6, and skip 4.
 */
package com.cr.compass.operational.result;

public interface ResultXMLAttributeValues {
  int RESLEVEL_NORMAL = 1;

  int RESLEVEL_OFFER = 0;

  int RESLEVEL_REQ_INFO = 3;

  int RESLEVEL_REFER = 5;

  int RESLEVEL_DEFER = 2;

  int RESLEVEL_DECLINE = 6;
}

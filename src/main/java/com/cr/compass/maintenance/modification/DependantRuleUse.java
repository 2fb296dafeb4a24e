/*
 * Four states: not relevant, or none, some or all used.
 */
package com.cr.compass.maintenance.modification;

public enum DependantRuleUse {

    NOT_RELEVANT,
    NONE,
    SOME,
    ALL;

}

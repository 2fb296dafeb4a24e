/*
 * Holds six tallies for one report cell, for accept, offer, request, refer, decline and a total,
 * each at a fixed array index. Static flags, shared by every instance, record which of the first
 * five are shown as absolute numbers and which as percentages; setCounterProperties sets them from
 * codes such as "A" or "Q%". getPosition turns an id into the index of its tally, for use with get
 * and set.
 */
package com.cr.compass.util.statisticalreport.calculation;

import java.util.ArrayList;

/**
 * Class that provides values for columns, lines and units (headings) in statistical report. Contains methods to get and set values of counters in array count.
 * 
 * 
 */
public class Counter implements Constants {

    /**
     * ACCEPT to DECLINE (0 to 4) also index abs_show and per_show, which have five entries, so
     * TOTAL has no show flag.
     */
    private static final int ACCEPT = 0;
    private static final int OFFER = 1;
    private static final int REQUEST = 2;
    private static final int REFER = 3;
    private static final int DECLINE = 4;
    private static final int TOTAL = 5;

    private int[] count = { 0, 0, 0, 0, 0, 0 };

    private static boolean[] abs_show = { false, false, false, false, false };
    private static boolean[] per_show = { false, false, false, false, false };

    public Counter() {
        count[TOTAL] = count[DECLINE] = count[REFER] = count[REQUEST] = count[OFFER] = count[ACCEPT] = 0;
    }

    public int get(int position) {
        return count[position];
    }

    public static boolean getAbs_show(int i) {
        return abs_show[i];
    }

    public int getAccept() {
        return count[ACCEPT];
    }

    public static boolean getPer_show(int i) {
        return per_show[i];
    }

    /**
     * An id matches when it occurs inside a constant, tested in the order accept, offer, request,
     * decline, refer; the first match wins and -1 means none. Example: "26" is not in "147", "0"
     * or "3" but is in "26", giving DECLINE (4).
     */
    public static int getPosition(String id, ArrayList counterList) {

        int pos = -1;
        if (ACCEPT_ID.indexOf(id) != -1) {
            pos = ACCEPT;
        } else if (OFFER_ID.indexOf(id) != -1) {
            pos = OFFER;
        } else if (REQUEST_ID.indexOf(id) != -1) {
            pos = REQUEST;
        } else if (DECLINE_ID.indexOf(id) != -1) {
            pos = DECLINE;
        } else if (REFER_ID.indexOf(id) != -1) {
            pos = REFER;
        }

        return pos;
    }

    public int getRefer() {
        return count[REFER];
    }

    public int getRequest() {
        return count[REQUEST];
    }

    public int getDecline() {
        return count[DECLINE];
    }

    public int getOffer() {
        return count[OFFER];
    }

    public int getTotal() {
        return count[TOTAL];
    }

    public static int getTotalPosition() {
        return TOTAL;
    }

    /**
     * Positions of 6 or more are ignored instead of raising an exception.
     */
    public void set(int position, int value) {
        if (position < count.length) {
            count[position] = value;
        }
    }

    public void setAccept(int newAccept) {
        count[ACCEPT] = newAccept;
    }

    /**
     * Each code present switches one flag on and none are switched off, so flags set by an earlier
     * call stay set. Example: a list of "A" and "D%" sets abs_show[0] and per_show[4].
     */
    public static void setCounterProperties(ArrayList counterList) {

        if (counterList.contains("A"))
            abs_show[ACCEPT] = true;
        if (counterList.contains("A%"))
            per_show[ACCEPT] = true;
        if (counterList.contains("O"))
            abs_show[OFFER] = true;
        if (counterList.contains("O%"))
            per_show[OFFER] = true;
        if (counterList.contains("Q"))
            abs_show[REQUEST] = true;
        if (counterList.contains("Q%"))
            per_show[REQUEST] = true;
        if (counterList.contains("R"))
            abs_show[REFER] = true;
        if (counterList.contains("R%"))
            per_show[REFER] = true;
        if (counterList.contains("D"))
            abs_show[DECLINE] = true;
        if (counterList.contains("D%"))
            per_show[DECLINE] = true;
    }

    public void setDecline(int newDecline) {
        count[DECLINE] = newDecline;
    }

    public void setOffer(int newOffer) {
        count[OFFER] = newOffer;
    }

    public void setRefer(int newRefer) {
        count[REFER] = newRefer;
    }

    public void setRequest(int newRequest) {
        count[REQUEST] = newRequest;
    }

    public void setTotal(int newTotal) {
        count[TOTAL] = newTotal;
    }

}

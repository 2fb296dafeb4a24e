/*
 * Collects run statistics for one named operation, such as ASSESS: the total elapsed time, the
 * smallest and largest single times, a counter, and the IDs of failed cases. The failure count
 * rises in step with the list of failed IDs. merge folds another instance's figures into this one,
 * so per-run statuses can be summed into a total.
 */
package com.cr.compass.looper;

import java.util.ArrayList;

public class OperationStatus {

    public static final String ASSESS = "ASSESS";
    public static final String TEXT_RESULT = "TEXT_RESULT";
    public static final String HTML_CASE = "HTML_CASE";
    public static final String XML_CASE = "XML_CASE";

    private String operation;
    private long elapsedTime = 0;
    /**
     * A status that never receives a time reports this start value as its minimum. Merging such a
     * status never lowers another status's minimum unless that minimum is higher still.
     */
    private long minTime = 10000000; // Maximum Time for test
    private long maxTime = 0;
    private int counter = 0;
    private long failure = 0;
    private long knownFailures = 0;
    private ArrayList<String> failedIds = new ArrayList<String>();

    public OperationStatus(String operation) {
        this(operation, 0);
    }

    public OperationStatus(String operation, int knownFailures) {
        this.operation = operation;
        this.knownFailures = knownFailures;
    }

    public void addElapsedTime(long elapsedTime) {
        this.elapsedTime += elapsedTime;
    }

    public void minimiseTime(long time) {
        minTime = Math.min(minTime, time);
    }

    public void maximiseTime(long time) {
        maxTime = Math.max(maxTime, time);
    }

    /**
     * The compound assignment narrows the long amount to int, so a merged total above
     * Integer.MAX_VALUE wraps around.
     */
    public void addCounter(long amount) {
        counter += amount;
    }

    public int getCounter() {
        return this.counter;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public long getMinTime() {
        return minTime;
    }

    /**
     * Each call adds one ID and one to the failure count, so failure equals failedIds.size()
     * unless the returned list is changed from outside.
     */
    public void addFailure(String caseID) {
        failedIds.add(caseID);
        failure++;
    }

    /**
     * Returns the internal list itself; adding to it or removing from it changes this status.
     */
    public ArrayList<String> getFailedIds() {
        return failedIds;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Counter, elapsed time and failed IDs are summed, while max and min keep the extreme of both.
     * knownFailures is not merged and keeps this instance's value. For example, times of 5/20
     * (min/max) merged with 3/12 give 3/20.
     */
    public void merge(OperationStatus status) {
        addCounter(status.getCounter());
        addElapsedTime(status.getElapsedTime());
        addFailure(status.getFailedIds());
        maximiseTime(status.getMaxTime());
        minimiseTime(status.getMinTime());
    }

    private void addFailure(ArrayList<String> failedIds) {
        this.failedIds.addAll(failedIds);
        // Adds the other list's size rather than the other status's failure field, so the count
        // stays tied to the IDs actually copied.
        failure += failedIds.size();
    }

    public long getFailure() {
        return failure;
    }

    public long getKnownFailures() {
        return knownFailures;
    }

    public void setKnownFailures(long knownFailures) {
        this.knownFailures = knownFailures;
    }
}

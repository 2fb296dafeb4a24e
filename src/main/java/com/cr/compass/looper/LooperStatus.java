/*
 * Holds the timing statistics of one looper run as a list of per-operation status objects, kept in
 * insertion order, plus one stored throwable and an expected case count. Worker clients register
 * their status objects here, and the starter folds each worker's instance into an aggregate with
 * addLooperStatus after the worker thread has been joined. In addLooperStatus, entries are matched
 * by the exact string from getOperation and passed to merge, and unmatched ones are appended.
 * printStatistics then writes a tab-separated table to standard output: one row per statistic,
 * with one column per entry in list order, followed by totals summed over all entries.
 */
package com.cr.compass.looper;

import java.util.ArrayList;
import java.util.Iterator;

public class LooperStatus {
    /**
     * List order fixes the column order of every printed row, and the same name may appear more
     * than once if added through addOpStatus.
     */
    private ArrayList<OperationStatus> allOpStatus = new ArrayList<>();
    private Throwable throwable;
    private int expectedCaseCount;
 
    /**
     * Appends without checking names, so only addLooperStatus collapses entries that share an
     * operation name.
     */
    public void addOpStatus(OperationStatus opStatus) {
        allOpStatus.add(opStatus);
    }
    /**
     * For each entry of the argument, searches this list linearly for the first entry with an
     * equal operation name and merges into it; otherwise appends the argument's object itself, so
     * both statuses then share it. Because the inner search runs over the current list, two
     * unmatched entries named "ASSESS" in the argument end as one: the first is appended and the
     * second is merged into it. The throwable and the expected case count are not carried over.
     */
    public void addLooperStatus(LooperStatus aLooperStatus) {
        // merge operations with the same name, append unknown ones
        Iterator it2 = aLooperStatus.allOpStatus.iterator();
        while (it2.hasNext()) {
            OperationStatus operationStatus2 = (OperationStatus) it2.next();
            String opName = operationStatus2.getOperation();
            boolean found = false;
            Iterator it = allOpStatus.iterator();
            while (it.hasNext()) {
                OperationStatus operationStatus = (OperationStatus) it.next();
                if (operationStatus.getOperation().equals(opName)) {
                    operationStatus.merge(operationStatus2);
                    found = true;
                    break;
                }
            }
            if (!found) {
                addOpStatus(operationStatus2);
            }
        }
    }

    public LooperStatus() {
    }
    /**
     * Starts from an empty list, so every entry of the argument is appended by reference, except
     * that later entries with a repeated name are merged into the first one.
     */
    public LooperStatus(LooperStatus aLooperStatus) {
        addLooperStatus(aLooperStatus);
    }

	/**
	 * Prints the rows in a fixed order: names, failures, count, total, average, max and min per
	 * operation, then the wall-clock grand total and the overall action figures.
	 */
	public void printStatistics(long startTime, long stopTime, int noOfParallelThreads) {
		printOps();
		printFailures();
		System.out.println();
		printCount();
		printTotal();
		printAverage();

		printMax();
        printMin();
        // Wall-clock span between the two arguments. With several threads, the summed
        // per-operation times can exceed it.
        System.out.println("GrandTotal(ms) \t "+ (stopTime-startTime) );
        printTotalCount();
        printAvgActionTime(startTime , stopTime);
    }

    /**
     * Both figures are based on per-operation time summed over all entries, not on wall-clock
     * time. For example, 50 actions with 2500 ms summed give 2500/50 = 50 ms per action, truncated
     * by long division, and 50*1000/2500 = 20 actions per second. The 1000L keeps the product in
     * long arithmetic, and each figure prints N/A when its divisor is zero.
     */
    private void printAvgActionTime(long startTime, long stopTime) {
        int totalCount = 0;
        long totalTime = 0;
        Iterator it = allOpStatus.iterator();
        while (it.hasNext()) {
            OperationStatus actOperationStatus = (OperationStatus) it.next();
            totalCount += actOperationStatus.getCounter();
            totalTime += actOperationStatus.getElapsedTime();
        }
        System.out.println("AvgActionTime (ms)) \t "+ (totalCount == 0 ? "N/A" : String.valueOf((totalTime / totalCount))) );
        System.out.println("Actions/sec \t "+ (totalTime == 0 ? "N/A" : String.valueOf(totalCount * 1000L/ totalTime)) );

    }

    private void printTotalCount() {
        int totalCount = 0;
        Iterator it;
        OperationStatus actOperationStatus;
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            totalCount += actOperationStatus.getCounter();
        }
        System.out.println("TotalActions) \t "+ totalCount );
    }


    private void printMin() {
        Iterator it;
        OperationStatus actOperationStatus;
        System.out.println("Min(ms)");
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            System.out.print("\t"+ actOperationStatus.getMinTime() );
        }
        System.out.println();
    }

    private void printMax() {
        Iterator it;
        OperationStatus actOperationStatus;
        System.out.println("Max(ms)");
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            System.out.print("\t"+ actOperationStatus.getMaxTime() );
        }
        System.out.println();
    }

    private void printAverage() {
        Iterator it;
        OperationStatus actOperationStatus;
        System.out.println("Avg(ms)");
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            // Prints N/A for an operation with no counted actions instead of dividing by zero.
            System.out.print("\t"+ (actOperationStatus.getCounter() == 0 ? " N / A " :" " + actOperationStatus.getElapsedTime()/actOperationStatus.getCounter() ));
        }
        System.out.println();
    }

    private void printTotal() {
        Iterator it;
        OperationStatus actOperationStatus;
        System.out.println("Total(s)");
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            // Divides by 1000 so the row shows the seconds named in its header.
            System.out.print("\t"+ (actOperationStatus.getElapsedTime()/1000) );
        }
        System.out.println();
    }

    private void printCount() {
        Iterator it;
        OperationStatus actOperationStatus;
        System.out.println("Count:");
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            System.out.print("\t"+ actOperationStatus.getCounter() );
        }
        System.out.println();
    }
    private void printFailures() {
        Iterator it;
        OperationStatus actOperationStatus;
        System.out.print("Failures:");
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            System.out.print("\t"+ actOperationStatus.getFailure() );
        }
        System.out.println();
    }
    private void printOps() {
        Iterator it;
        OperationStatus actOperationStatus;
        System.out.print("Operation:");
        it = allOpStatus.iterator();
        while (it.hasNext()) {
            actOperationStatus = (OperationStatus) it.next();
            System.out.print("\t"+ actOperationStatus.getOperation() );
        }
        System.out.println();
    }
    /**
     * Returns an iterator over the internal list, not over a copy.
     */
    public Iterator<OperationStatus> getAllOpStatus() {
        return allOpStatus.iterator();
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Only one throwable is kept, and each call replaces the previous one.
     */
    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public int getExpectedCaseCount() {
        return expectedCaseCount;
    }

    /**
     * The starter sets this to the number of case ids loaded before the worker threads start.
     */
    public void setExpectedCaseCount(int expectedCases) {
        expectedCaseCount = expectedCases;
    }
}

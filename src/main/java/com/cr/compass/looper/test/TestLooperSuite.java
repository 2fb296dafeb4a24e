/*
 * Wraps TestLooper's suite in a suite named "Looper Test"; main runs it with the JUnit text
 * runner.
 */
package com.cr.compass.looper.test;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestLooperSuite {

    public static void main( String[] args ) {
        TestRunner.run( suite() );
    }

    public static Test suite() {
        TestSuite result = new TestSuite( "Looper Test" );
        result.addTest(TestLooper.suite());

        return result;
    }
}

/*
 * Starts concurrent CommExample sessions: checkArguments demands 12 arguments and parses the last
 * as the thread count, then main hands the first 11 to each thread with its index as id.
 */
package com.cr.compass.thread;

class ThreadTest {

    static int noThreads = 0;

    public ThreadTest() {
        super();
    }


    public static void checkArguments(String[] args) {
        if (args.length != 12) {
            System.out.println("Exactly 12 arguments required:");
            System.out.println("IP-Address BrokerName PortOfRegistry Systemname Subsystemname API UserKnowledge PasswordKnowledge UserCases PasswordCases Filename NumberOfThreads");
            System.exit(2);
        }
        try {
            ThreadTest.noThreads = Integer.parseInt(args[11]);
        } catch (NumberFormatException e) {
            System.out.println("12th argument is not an integer. It specifies the number of threads to be started");
            System.exit(2);
        }

    }

    public static void main(String[] args) {
        ThreadTest.checkArguments(args);
        // All threads share this one array; a count of zero or less starts no thread.
        String[] xmlArgs = { args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10] };
        for (int i = 0; i < ThreadTest.noThreads; i++) {
            new SimpleThread(i, xmlArgs).start();
        }
    }

}

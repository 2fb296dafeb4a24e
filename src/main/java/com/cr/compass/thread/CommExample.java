/*
 * Runs one request session against a server through ExampleRMIClient: init reads the arguments,
 * loads the request XML and connects, doRequest sends that XML and prints the reply, and
 * disconnect sends a fixed disconnect document. init sets the client and request fields the other
 * two use, so main calls the steps in that order.
 */
package com.cr.compass.thread;

import com.cr.compass.examples.ExampleRMIClient;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;

public class CommExample {

    /**
     * Step results: ALL_OK is zero and each failure kind has its own negative value, which main
     * passes to System.exit when init fails.
     */
    public static final int ALL_OK = 0;
    public static final int ARGS_WRONG = -1;
    public static final int CONNECT_UNSUCCESSFUL = -2;
    public static final int REQUEST_UNSUCCESSFUL = -3;
    public static final int DISCONNECT_UNSUCCESSFUL = -4;

    /**
     * Null when readFile failed; it is then sent to the server as it is.
     */
    private String xmlString;
    private ExampleRMIClient client = null;

    private int disconnect() {
        int rc = ALL_OK;
        String dc =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>" + "<disconnect></disconnect>";
        try {
            client.processClientRequest(dc);
        } catch (RemoteException e) {
            e.printStackTrace();
            rc = DISCONNECT_UNSUCCESSFUL;
        }
        return rc;
    }

    private int doRequest() {
        int rc = ALL_OK;
        try {
            System.out.println(client.processClientRequest(xmlString));
        } catch (RemoteException e) {
            System.out.println("RemoteException in server:");
            e.printStackTrace();
            rc = REQUEST_UNSUCCESSFUL;
        }
        return rc;
    }

    /**
     * Needs exactly 11 arguments, the last a file name prefix; "@" given for subsystem, pk, un or
     * pn becomes an empty string. Returns connectToServer's result, or CONNECT_UNSUCCESSFUL on a
     * RemoteException.
     */
    private int init(String args[], int id) {
        int rc = ALL_OK;
        if (args.length != 11)
            return ARGS_WRONG;
        String ip = args[0];
        String broker = args[1];
        String pIO = args[2];
        String sys = args[3];
        String subSys = args[4];
        if (subSys.equals("@")) {
            subSys = "";
        }
        String api = args[5];
        String uk = args[6];
        String pk = args[7];
        if (pk.equals("@"))
            pk = "";
        String un = args[8];
        if (un.equals("@")) {
            un = "";
        }
        String pn = args[9];
        if (pn.equals("@")) {
            pn = "";
        }
        String filename = args[10];
        xmlString = readFile(filename, id);
        try {
            client =
                    new ExampleRMIClient(ip, broker, pIO, sys, subSys, api, uk, pk, un, pn);
            rc = client.connectToServer();
        } catch (RemoteException e) {
            e.printStackTrace();
            rc = CONNECT_UNSUCCESSFUL;
        }
        return rc;
    }

    public static void main(String[] args, int id) {
        int rc = ALL_OK;
        CommExample me = new CommExample();
        // System.exit stops the whole JVM, so a failed init in one thread also ends the others;
        // codes other than the two named ones exit without a message.
        if ((rc = me.init(args, id)) != ALL_OK) {
            if (rc == ARGS_WRONG)
                System.out.println("Wrong command-line-args...");
            else if (rc == CONNECT_UNSUCCESSFUL)
                System.out.println("Unable to connect...");
            System.exit(rc);
        }
        if ((rc = me.doRequest()) != ALL_OK) {
            System.out.println("Problems during processing the request");
        }
        // Runs even after a failed request; both failures are only printed.
        if ((rc = me.disconnect()) != ALL_OK) {
            System.out.println("Problem disconnecting from Server, no ServicePortal...");
        }

    }

    /**
     * Reads filename + id + ".xml", so prefix "req" with id 3 gives "req3.xml", and joins the
     * lines with no separator; returns null if opening, reading or closing fails.
     */
    private String readFile(String filename, int id) {

        BufferedReader bufRead = null;
        try {
            bufRead = new BufferedReader(new FileReader(filename + id + ".xml"));
        } catch (FileNotFoundException e) {
            return null;
        }
        String line = "";
        String res = "";
        do {
            try {
                line = bufRead.readLine();
            } catch (IOException e) {
                return null;
            }
            if (line != null)
                res += line;
        } while (line != null);

        try {
            bufRead.close();
        } catch (IOException e) {
            return null;
        }
        return res;

    }

}

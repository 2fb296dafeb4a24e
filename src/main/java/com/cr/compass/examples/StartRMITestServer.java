package com.cr.compass.examples;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/***********************************************************************************************************************
 * This class offers the possibility to start an RMI Testserver locally. <br>
 * Start the com.cr.compass.examples.StartRMITestServer java class with the broker name and the registry port
 * as arguments (as example: com.cr.compass.examples.StartRMITestServer Service1 1100).
 * If no Java Registry is running on that port, a new one is created.
 * Check your console(!) for the status messages. <br>
 * Note, that if another application will use the RMI Testserver, the same port has to be used
 * in the application to establish a connection to the server.
 **********************************************************************************************************************/
public class StartRMITestServer {

    /**
     * Holds the registry that was found or created, so the bind step below can use it whichever
     * path succeeded.
     */
    static Registry rmiRegistry;
    /**
     * Created before the registry lookup so the same remote object is bound no matter how the
     * registry was obtained.
     */
    static RMITestServerImpl server;

    public boolean connectSuccessful() {
        return true;
    }

    public static void main(String[] args) {
        // Exactly two arguments are required: the broker name first and the registry port second.
        if(args.length != 2) {
            System.out.println("Syntax: com.cr.compass.examples.StartRMITestServer [brokerName] [registry-port]");
            System.exit(-1);
        }
        else {
            try {
                server = new RMITestServerImpl();
                // getRegistry does not contact the registry, so the list call below is what proves
                // one is running.
                rmiRegistry = LocateRegistry.getRegistry("localhost", Integer.parseInt(args[1]));
                // A RemoteException thrown here is the signal that no registry answers on the
                // port, which leads to creating one.
                rmiRegistry.list();
                System.out.println("Java Registry already started, continuing...");
            } catch (RemoteException e) {
                // A non-numeric port makes parseInt throw NumberFormatException, which neither
                // catch handles, so the program ends with that exception.
                try {
                    rmiRegistry = LocateRegistry.createRegistry(Integer.parseInt(args[1]));
                    System.out.println("Java Registry created, continuing...");
                } catch (RemoteException e2) {
                    System.out.println("Server could not be started. Aborted");
                    e2.printStackTrace();
                    System.exit(-2);
                }
            }
            try {
                // A name that is already bound is left as it is; only a NotBoundException leads to
                // the rebind below.
                rmiRegistry.lookup(args[0]);
                System.out.println(args[0] + " already bound to Registry, continuing...");
            } catch (AccessException e) {
                System.out.println("Server could not be started. Aborted");
                e.printStackTrace();
                System.exit(-3);
            } catch (RemoteException e) {
                System.out.println("Server could not be started. Aborted");
                e.printStackTrace();
                System.exit(-4);
            } catch (NotBoundException e) {
                try {
                    // The exit codes run from -2 to -5, each marking the step that failed; both
                    // rebind failures share -5.
                    rmiRegistry.rebind(args[0], server);
                    System.out.println("Broker \"" + args[0] + "\" bound to Registry, continuing...");
                } catch (AccessException e1) {
                    e1.printStackTrace();
                    System.exit(-5);
                } catch (RemoteException e1) {
                    System.out.println("Server could not be started. Aborted");
                    e1.printStackTrace();
                    System.exit(-5);
                }
            }
            // The JVM stays alive after main returns because the exported server and registry keep
            // RMI threads running until Ctrl/C.
            System.out.println("RMI Testserver up & running, listening on port " + Integer.parseInt(args[1]) + "...");
            System.out.println("Press [Ctrl/C] to terminate server...");
        }
    }

}

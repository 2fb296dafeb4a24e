package com.cr.compass.examples;

import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * This class simulates a socket client
 * it:
 * <br>-connects to the server and sends a hello request
 * <br>-sends the content of each given file as a request, the last one as close request
 * <br>-writes each response to a file using the output encoding
 */
public class SocketEncodingSample
{
    /**
     * Arguments: port, host, encoding, outEncoding, verbose, then one or more request files
     * starting at index 5.
     */
    static String[] cmdLineArgs;
    /**
	 * connects to the socket, sends the requests read from the files
	 * and prints timing information
	 */
	private void doRequestsSingle()
	{
        long timesum = 0;
  	  	long start = System.currentTimeMillis();
  	  	long requesttime = 0;

        int    port = Integer.parseInt(cmdLineArgs[0]);
		String host = cmdLineArgs[1];
		String encoding = cmdLineArgs[2];
        String outEncoding = cmdLineArgs[3];
        boolean verbose = cmdLineArgs[4].equals("true");

		String name = "Client Thread :";
		Network net = new Network(host, port, "client.log");	

		try
		{
			// Open Connection
			net.connect();
			
			
			{
				// 0: hello request
				CommandContainer cc = new CommandContainer(CommandTypes.SET_ENCODING,encoding);
				if (verbose) {
					System.out.println(name + "request " + cc);
				}
				// The hello command is always written in ASCII, whatever encoding is chosen; only
				// its response is read with the chosen encoding.
				net.writeCommandContainer(cc, "ASCII");
				
				cc = net.readCommandContainer(encoding);
				if (verbose) {
					System.out.println(name + "response " + cc);
				}
			}
			
			{
				for(int i = 5;i< cmdLineArgs.length;i++) {
					long requestStart = 0;
					String file = cmdLineArgs[i];					
					if (verbose) {
						System.out.println(name + "fileName " + file);
					}					
					// Line breaks are dropped while reading, and an unreadable file yields null,
					// which is then sent as the request value.
					String xmlString = readFile(file,encoding);
					// 1: request, 2: close for the last file
					int cmdType = 1;
					// The last file is sent as the close command, so with only one file no plain
					// request is ever sent.
					if (i == cmdLineArgs.length-1) {
						cmdType = 2;
					}
					CommandContainer cc = new CommandContainer(cmdType,xmlString);
					if (verbose) {
						System.out.println(name + "write request " + cc);
					} else if ( cmdType == 1 && i > 5) {
                        requesttime++;
                        requestStart = System.currentTimeMillis();
                    	// requestStart stays 0 when this branch is not taken, but the duration
                    	// below is only computed under the same condition.
                    	System.out.println("Request startet at \t" + requestStart);
                    }
					net.writeCommandContainer(cc, encoding);
	 
					cc = net.readCommandContainer(encoding);
					if (verbose) {
						System.out.println(name + " response " + cc);
					} else if (cmdType == 1 && i > 5) {
						long end = System.currentTimeMillis();
						System.out.println("Response received at \t" + end);
						System.out.println("Duration: " + " \t \t" + (end - requestStart) + "ms");
						timesum += end - requestStart;
					}
					// Output files are numbered from 0 in the order the files were given.
					writeSysOut(cc.getCommandValue(),i-5, outEncoding);
					
				}
			}
			
		}
		catch (Exception e)
		{
			System.out.println(name + "Exception" + " occured " + port + "--terminating !");
			System.exit(-1);
		}
		if (!verbose) {
	  	  	System.out.println(name + "terminated");    	  
	  	  	if (requesttime > 0) {
	  	  		// Integer division in milliseconds, e.g. 250 ms over 3 timed requests prints 83.
	  	  		System.out.println("Average processing time per case: " + timesum / requesttime + " ms");
	  	  	}
	  	  	long end = System.currentTimeMillis();
	  	  	System.out.println("Overall duration: " + (end - start) + " ms");
		}
	}
	
	public static void main( String[] args )
	{
		SocketEncodingSample.cmdLineArgs = args;
		new SocketEncodingSample().doRequestsSingle();
		System.exit(0);
	}

	protected String readFile(String file, String encoding) {
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),encoding));		
		} catch (FileNotFoundException e) {
			System.out.println(e);
			return null;
		} catch (UnsupportedEncodingException e) {
			System.out.println(e);
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;

		do {
			try {
				line = bufferedReader.readLine();
			} catch (IOException e) {
				return null;
			}
			if ( line != null) {
				stringBuilder.append(line);
			}
		} while (line != null);

	    try {
			bufferedReader.close();
		} catch (IOException e) {
			return null;
		}
		return stringBuilder.toString();
	}


	protected void writeSysOut(String sysout, int i, String outEncoding) {

		Writer out = null;
		try {
			// Writes into an out directory below the working directory with the platform's separator;
			// that directory must already exist. The encoding appears in the file name.
			out = new OutputStreamWriter(new FileOutputStream("out" + File.separator + "out_" + outEncoding +"_"+ i + ".txt"),outEncoding);
		
			out.write(sysout);
			out.flush();
			// Not reached if write fails, so the stream stays open in that case.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
}

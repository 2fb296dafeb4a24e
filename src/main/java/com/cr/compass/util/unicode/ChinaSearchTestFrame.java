/*
 * A Swing window for trying out a search service: text typed in the upper area is sent as a search
 * request, and the reply is shown in the lower area. main builds the frame, attaches a connected
 * SearchClientRMIExample, then lets initArgs replace the default system id, language and group id
 * before showing the window. Each press of Action builds a request from the current text and those
 * three fields. readFile is a separate helper that prints the hex code of every character in a
 * file read with a named encoding.
 */
package com.cr.compass.util.unicode;

import com.cr.compass.ffs.client.SearchClientRMIExample;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ChinaSearchTestFrame extends JFrame implements ActionListener
{
	private JLabel inputLabel = new JLabel("Input");
	private JLabel outputLabel = new JLabel("Output");
	private JTextArea inputTextArea = new JTextArea();
	private JTextArea outputTextArea = new JTextArea();
	private JButton quitButton = new JButton("Quit");
	private JButton actionButton = new JButton("Action");
	BufferedReader dataReader;
	/**
	 * Defaults used in every search request unless initArgs replaces them with three command-line
	 * values.
	 */
	String sysId = "SIMPL";
	String language = "zhCN";
	String gpId = "2108";
	/**
	 * Stays null until main assigns and connects a client, so the Action button depends on main
	 * having run first.
	 */
	SearchClientRMIExample searchClient = null;
	
	public ChinaSearchTestFrame()
	{
		super();
		init();
	}

	/**
	 * Builds no widgets: only the no-argument constructor calls init.
	 */
	public ChinaSearchTestFrame(String title)
	{
		super(title);
	}

	/**
	 * The two source checks are independent, so one event can match at most one button; Quit ends
	 * the JVM at once.
	 */
	public void actionPerformed(ActionEvent event) 
	{
		if (event.getSource() == actionButton)
		{
			doAction(inputTextArea.getText());
		}
    
    	if (event.getSource() == quitButton)
    	{
    		System.out.println("Quit");
    		System.exit(0);
    	}
	}

	private void doAction(String in)
	{
		// The request combines the typed text with the current sysId, gpId and language plus a
		// fixed last argument; the reply string is shown unchanged after an "output: " prefix.
		String searchRequest = searchClient.createSearchRequest(in,sysId,gpId,language, "10");
		String out = searchClient.doSearch(searchRequest);
		showOutput("output: " +out );
	}

	private void init()
	{
		Container con = getContentPane();
		con.setLayout(new BoxLayout(con, BoxLayout.Y_AXIS));
		con.add(inputLabel);
		inputTextArea.setFont(new Font("Arial Unicode MS", Font.PLAIN, 18));
		con.add(new JScrollPane(inputTextArea));
		con.add(outputLabel);
		outputTextArea.setFont(new Font("Arial Unicode MS", Font.PLAIN, 18));
		con.add(new JScrollPane(outputTextArea));
		con.add(actionButton);
    	actionButton.addActionListener(this);
		con.add(quitButton);
    	quitButton.addActionListener(this);
    	
    	// Thirteen lines are filled in before pack so the preferred size of both areas, and so the
    	// window, fits that many lines of text.
    	String testText = "test" + "\n" + "test" + "\n" + "test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n" +
    		"test" + "\n";
    	inputTextArea.setText(testText);
    	outputTextArea.setText(testText);
		setTitle("ChinaSearchTestFrame");
    	pack();
		
		// Clearing after pack keeps the window size that was worked out for the sample text.
		inputTextArea.setText("");
		outputTextArea.setText("");
	}

	public String initArgs(String args[])
	{
		String result = ""; 
		// Any argument count other than three keeps the defaults and returns this usage text,
		// which main then shows in the output area.
		if (args.length != 3)
			return "too few args arg1:[TRAD|SIMPL] arg2:[chTW|chCN] arg3: dbid";

		sysId = args[0];
		language = args[1];
		gpId = args[2];
		System.out.println("sysId: " + sysId);
		System.out.println("language: "+  language);
		System.out.println("dbId: " + gpId);
		
		return result;
	}
	
	public static void main(String[] args)
	{
		ChinaSearchTestFrame frame;
		try {
			frame = new ChinaSearchTestFrame();

			frame.searchClient = new SearchClientRMIExample();
			frame.searchClient.connect();
	
			// On success initArgs returns an empty string, so showing it simply leaves the output
			// area blank.
			String initArgsValue = frame.initArgs(args);
			frame.showOutput(initArgsValue);
	
			frame.setVisible(true);
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Reads the file named by args[1] in the encoding named by args[0], returning all its lines
	 * joined with "\n" and printing, for every character after a line's first token, its hex code
	 * next to that first token.
	 */
	public String readFile(String args[])
	{
		String result = ""; 
		String encoding = "";
		String filename = "";
		
		if (args.length != 2)
		 	return "too few args arg1:encoding arg2 file"; 

		encoding = args[0];
		filename = args[1];
		
		System.out.println("encoding: " + encoding);
		System.out.println("filename: " + filename);

		try
		{
			// Connect to the file
			FileInputStream inputStream = new FileInputStream(filename);
			InputStreamReader reader = new InputStreamReader(inputStream , encoding);
			dataReader = new BufferedReader(reader);
    		String record = null;
    		while ( (record = dataReader.readLine()) != null)
    		{
				result += record + "\n";
    			StringTokenizer st = new StringTokenizer(record," ");
    			// The first space-separated token of each line is treated as a label and is not
    			// dumped itself.
    			String hexChineseChar = st.nextToken();
    			while (st.hasMoreTokens())
    			{
    				String chinaChar = st.nextToken();
    				for (int i = 0 ; i < chinaChar.length() ; i++)
    				{
    					char testFormat = chinaChar.charAt(i);
    					System.out.println(Integer.toHexString(testFormat) + " " + hexChineseChar);
    				}
    			}
    		}
    	}
		catch (Exception e)
   		{
   			System.out.println(e);
   		}
		return result;
	}

	private void showOutput(String out)
	{
		outputTextArea.setText("");
		outputTextArea.setText(out);
	}
}

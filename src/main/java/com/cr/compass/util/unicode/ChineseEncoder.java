/*
 * Builds a lookup table from characters to Latin keys out of a text file and prints it as Java
 * source lines. Each input line starts with a key, followed by words whose characters all map to
 * that key. A character that appears under several keys collects them all, separated by spaces.
 * The Swing window only echoes its input. main does not show it and runs readFile directly with a
 * fixed encoding and file name.
 */
package com.cr.compass.util.unicode;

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

/*
 * Utility program to write out a char table 
 * to encode Chinese characters in Latin.
 */
public class ChineseEncoder extends JFrame implements ActionListener
{
	private JLabel inputLabel = new JLabel("Input");
	private JLabel outputLabel = new JLabel("Output");
	private JTextArea inputTextArea = new JTextArea();
	private JTextArea outputTextArea = new JTextArea();
	private JButton quitButton = new JButton("Quit");
	private JButton actionButton = new JButton("Action");
	BufferedReader dataReader;
	/**
	 * One slot per char value, used as the index; each slot is null until a character is seen, and
	 * then holds one or more keys separated by spaces.
	 */
	String []transArray = new String[65535];
	
	public ChineseEncoder()
	{
		super();
		init();
	}

	public ChineseEncoder(String title)
	{
		super(title);
	}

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

	/**
	 * Action only echoes the input with a prefix and does no encoding.
	 */
	private void doAction(String in)
	{
		showOutput( "output: " +in );
	}

	private void init()
	{
		Container con = getContentPane();
		con.setLayout(new BoxLayout(con, BoxLayout.Y_AXIS));
		con.add(inputLabel);
		inputTextArea.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		con.add(new JScrollPane(inputTextArea));
		con.add(outputLabel);
		outputTextArea.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
		con.add(new JScrollPane(outputTextArea));
		con.add(actionButton);
    	actionButton.addActionListener(this);
		con.add(quitButton);
    	quitButton.addActionListener(this);
    	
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
		
		inputTextArea.setText("");
		outputTextArea.setText("");
	}

	public static void main(String[] args)
	{
		ChineseEncoder test = new ChineseEncoder();
		// Runs the table build straight to standard output without making the frame visible.
		test.readFile("MS949","koreafile.c");
	}
	
	public String readFile(String encoding, String filename)
	{
		String result = ""; 
		
		try
		{
			// Connect to the file
			FileInputStream inputStream = new FileInputStream(filename);
			InputStreamReader reader = new InputStreamReader(inputStream , encoding);
			dataReader = new BufferedReader(reader);
    		String record = null;
    		while ( (record = dataReader.readLine()) != null)
    		{
				// Every line read is also collected into the returned string, whether or not it
				// has any tokens.
				result += record + "\n";
    			StringTokenizer st = new StringTokenizer(record," ");
    			// A line with no token is skipped.
    			if (!st.hasMoreTokens())
    				continue;
    			// The first token is the key; every character of every later token on the line is
    			// mapped to it.
    			String hexChineseChar = st.nextToken();
    			while (st.hasMoreTokens())
    			{
    				String chinaChar = st.nextToken();
    				for (int i = 0 ; i < chinaChar.length() ; i++)
    				{
    					char testFormat = chinaChar.charAt(i);
    					String текст = transArray[(int)testFormat];
    					// Example: "ka X" stores "ka" for X, then "ki X" makes it "ka ki". A later
    					// "k X" adds nothing, because the check is a substring test and "k"
    					// already occurs in "ka ki".
    					if (текст == null)
    						transArray[(int)testFormat] = hexChineseChar;
						else if(текст.indexOf(hexChineseChar) < 0)
								transArray[(int)testFormat] += " " + hexChineseChar;
    					System.out.println(Integer.toHexString(testFormat) + " " + hexChineseChar);
    					
    				}
    			}
    		}
    		// Prints every slot from 0 upward as a quoted string followed by a comma and a comment
    		// with its decimal and hex index, so the output can be pasted as an array initializer.
    		// Empty slots print as a single space.
    		for (int j = 0 ; j < transArray.length ; j++)
    		{
    			String print = transArray[j];
    			print = print == null ? " " : print; 
    			System.out.println("\"" + print + "\"," + "//" + j + " " +
    				Integer.toHexString(j));
    		}
    	}
		catch (Exception e)
   		{
   			// An exception anywhere while reading skips the table printout, and whatever was read
   			// so far is still returned.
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

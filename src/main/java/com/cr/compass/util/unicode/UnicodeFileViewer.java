/*
 * A Swing window that reads a text file in a charset named on the command line and shows its text
 * in a large-font output area. main builds the window with the no-argument constructor, which lays
 * out the components through init, then passes readFile's result to showOutput before making the
 * window visible. The Action button copies the input area's text, prefixed, into the output area,
 * and the Quit button exits the program.
 */
package com.cr.compass.util.unicode;

import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class UnicodeFileViewer extends JFrame implements ActionListener
{
    private JLabel inputLabel = new JLabel("Input");
    private JLabel outputLabel = new JLabel("Output");
    
    private JTextArea inputTextArea = new JTextArea();
    private JTextArea outputTextArea = new JTextArea();

    private JButton quitButton = new JButton("Quit");
    private JButton actionButton = new JButton("Action");

    /**
     * Set by readFile to the buffered reader over the file being read.
     */
    BufferedReader dataReader;

	public UnicodeFileViewer ()
	{
        init ();
    }

	public UnicodeFileViewer (String title)
	{
		super (title);
	}

    
    /**
     * The two source checks run independently, and events from any other source are ignored.
     */
    public void actionPerformed (ActionEvent ae)
    {
        if (ae.getSource() == actionButton)
        {
            doAction (inputTextArea.getText());
        }
                        
        if (ae.getSource() == quitButton)
        {
            System.out.println ("Quit");
            System.exit (0);
        }
    }


    /**
     * Prefixes the input unchanged, so "abc" becomes "output: abc".
     */
    private void doAction (String input)
    {
        String output = "";

        output = "output: " + input;

        showOutput (output);
    }

    
    private void init ()
    {
    	Container cp = getContentPane();
        cp.setLayout (new BoxLayout (cp, BoxLayout.Y_AXIS));

        cp.add (inputLabel);
        inputTextArea.setFont (new Font ("Arial Unicode MS", Font.PLAIN, 18));
        cp.add (new JScrollPane (inputTextArea));

        cp.add (outputLabel);
        outputTextArea.setFont (new Font ("Arial Unicode MS", Font.PLAIN, 18));
        cp.add (new JScrollPane (outputTextArea));   

        cp.add (actionButton);
        actionButton.addActionListener (this);

        cp.add (quitButton);
        quitButton.addActionListener (this);

        // Thirteen sample lines are set before pack so that the areas' preferred heights, and with
        // them the window size, fit about thirteen rows. They are cleared again right after
        // packing.
        inputTextArea.setText ("test\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\n");
        outputTextArea.setText ("test\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\ntest\n");

        setTitle ("ChinaSearchTestFrame");

        pack();

        inputTextArea.setText ("");
        outputTextArea.setText ("");   
    }
    

 

    /**
     * Expects the encoding as the first argument and the file path as the second.
     */
    public static void main (String args[])
    {
        UnicodeFileViewer ce = new UnicodeFileViewer();
        ce.showOutput (ce.readFile(args));
        ce.setVisible (true);
    }


       
    public String readFile (String [] args)
    {
        String encoding = "";
        String filename = "";
        String output = "";

        // Anything other than exactly two arguments returns a usage message, which main then shows
        // as the output text.
        if (args.length != 2)
        {
            return ("too few args arg1:encoding arg2 file");
        }

        encoding = args [0];
        filename = args [1];
        
        System.out.println ("encoding: " + encoding);
        System.out.println ("filename: " + filename);
        

        try
        { 
            FileInputStream    fileInStream = new FileInputStream (filename);
            // An unsupported encoding name throws here and is handled by the catch below.
            InputStreamReader   inStreamReader = new InputStreamReader (fileInStream, encoding);
            dataReader = new BufferedReader (inStreamReader);
            String line = null;  
        
            // Read file line by line
       
            StringBuilder stringBuilder = new StringBuilder (10000000);
            
            // readLine strips line terminators, so each line is given "\n", and a file ending in
            // CRLF comes out with "\n" only.
            while ((line = dataReader.readLine ()) != null) 
            {
                stringBuilder.append (line);
                stringBuilder.append ("\n");
                
            }

            output  = stringBuilder.toString();

        }
        catch (Exception ex)
        {      
            // Because output is assigned only after the loop finishes, a failure partway through
            // discards the lines already read and the method returns "".
            System.out.println (ex);                     
        }
        
        return output;
    }


	private void showOutput (String output)
	{
        outputTextArea.setText (""); 
        outputTextArea.setText (output);       
	}
}

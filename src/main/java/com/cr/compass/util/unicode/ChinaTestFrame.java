/*
 * A Swing test bench for checking whether Chinese can be typed under different locale settings.
 * Each press of either answer button prints the hex code of every character in the field, then
 * moves a four-step state cycle and applies the locale for the new state. Without a command-line
 * argument, the cycle changes the JVM default locale (states 0–3). With any argument, it sets only
 * the text field's locale (states 10–13). The state name is shown in the label so the tester knows
 * which setting is active.
 */
package com.cr.compass.util.unicode;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ChinaTestFrame extends JFrame implements ActionListener
{
	private JLabel label = new JLabel("Type in some text in CHINESE");
	private JTextField textField = new JTextField();
	private JButton quitButton = new JButton("Quit");
	private JButton yesButton = new JButton("I can type chinese");
	private JButton noButton = new JButton("I CONNOT type chinese");
	/**
	 * States 0–3 drive Locale.setDefault and states 10–13 drive textField.setLocale; only the
	 * states in the active group are ever reached.
	 */
	private static final int NO_DEFAULT_SET = 0;
	private static final int ENGLISH_DEFAULT_SET = 1;
	private static final int TRADITIONAL_CHINESE_DEFAULT_SET = 2;
	private static final int SIMPLIFIED_CHINESE_DEFAULT_SET = 3;
	private static final int SECOND_NO_DEFAULT_SET = 10;
	private static final int SECOND_ENGLISH_DEFAULT_SET = 11;
	private static final int SECOND_TRADITIONAL_CHINESE_DEFAULT_SET = 12;
	private static final int SECOND_SIMPLIFIED_CHINESE_DEFAULT_SET = 13;

		/**
		 * Indexed directly by state, so entries 4–9 are blank padding that puts states 10–13 on
		 * their own names.
		 */
		private static String[] texts = { 
				"NO_DEFAULT_SET",
				"ENGLISH_DEFAULT_SET",
				"TRADITIONAL_CHINESE_DEFAULT_SET",
				"SIMPLIFIED_CHINESE_DEFAULT_SET",
				"",
				"",
				"",
				"",
				"",
				"",
				"SECOND_NO_DEFAULT_SET",
				"SECOND_ENGLISH_DEFAULT_SET",
				"SECOND_TRADITIONAL_CHINESE_DEFAULT_SET",
				"SECOND_SIMPLIFIED_CHINESE_DEFAULT_SET"};
	private int state = 0;
	/**
	 * Static because main must set it before the constructor runs, since init reads it to choose
	 * the starting state.
	 */
	private static boolean secondTest = false;

	public ChinaTestFrame()
	{
		super();
		init();
	}

	public ChinaTestFrame(String title)
	{
		super(title);
	}

	public void actionPerformed(ActionEvent event) 
	{
		if (event.getSource() == yesButton || event.getSource() == noButton)
		{
			boolean typeChinese = event.getSource() == yesButton;
			
			// In the first mode the state goes 0→1→2→3→0. In the second it is shifted into the
			// same range, for example 13: 13−10=3, ++ gives 4, 4%4=0, +10 gives 10.
			if (secondTest == false)
				state = (++state) % 4;
			else
			{
				state -= 10;
				state = (++state) % 4;
				state += 10;
			}
			String boxValue = textField.getText();
			System.out.println("text in box [" + boxValue + "]");
			System.out.println("length of text in box [" + boxValue.length() + "]");

			// Dumps the field as UTF-16 code units, so any character outside the BMP shows as two
			// hex values.
			char HEX[] = new char[boxValue.length()];
			boxValue.getChars(0,boxValue.length(),HEX,0);
			
			for (int i =0 ; i < HEX.length ; i++)
				System.out.println("HEX " + Integer.toHexString(HEX[i]));

			System.out.println("users can type chinese " + typeChinese);
			System.out.println("**new State is " + texts[state] + "**");
			label.setText("Type in some text in CHINESE State: " + texts[state]); 
			textField.setText("");
			
			// The locale is changed after the text has been read and cleared, so each setting
			// applies to what is typed next.
			switch (state)
			{
				case NO_DEFAULT_SET :
					Locale.setDefault(Locale.ENGLISH);
					System.out.println("one loop finished - this cannot work");
					break;
				case ENGLISH_DEFAULT_SET :
					Locale.setDefault(Locale.ENGLISH);
					break;
				case TRADITIONAL_CHINESE_DEFAULT_SET :
					Locale.setDefault(Locale.TRADITIONAL_CHINESE);
					break;
				case SIMPLIFIED_CHINESE_DEFAULT_SET :
					Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
					break;
				case SECOND_NO_DEFAULT_SET :
					textField.setLocale(Locale.ENGLISH);
					System.out.println("one loop finished - this cannot work");
					break;
				case SECOND_ENGLISH_DEFAULT_SET :
					textField.setLocale(Locale.ENGLISH);
					break;
				case SECOND_TRADITIONAL_CHINESE_DEFAULT_SET :
					textField.setLocale(Locale.TRADITIONAL_CHINESE);
					break;
				case SECOND_SIMPLIFIED_CHINESE_DEFAULT_SET :
					textField.setLocale(Locale.SIMPLIFIED_CHINESE);
					break;
				default: 
					break;
			}
    	}
    	// Runs for every event, including Quit, just before the quit check.
    	pack();
    
    	if (event.getSource() == quitButton)
    	{
    		System.out.println("Quit");
    		System.exit(0);
    	}
    	// Printed after every event other than Quit, so each state change can be checked against
    	// the JVM default.
    	System.out.println("Default Lang " + Locale.getDefault());
	}

	private void init()
	{
		Container con = getContentPane();
		con.setLayout(new BoxLayout(con, BoxLayout.Y_AXIS));
		con.add(label);
		con.add(textField);
		con.add(yesButton);
		yesButton.addActionListener(this);
		con.add(noButton);
		noButton.addActionListener(this);
		con.add(quitButton);
		quitButton.addActionListener(this);
		// Starts the second mode at 10 so the first answer moves it to 11.
		if (secondTest == true)
			state = 10;
		pack();
	}

	public static void main(String[] args)
	{
		if (args.length > 0)
			secondTest = true;
		ChinaTestFrame frame = new ChinaTestFrame();
		frame.setVisible(true);
	}
	
}

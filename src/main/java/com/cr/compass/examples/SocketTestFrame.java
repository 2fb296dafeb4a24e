/*
 * Swing window for sending socket commands by hand. It has a request text area with CONNECT, SEND
 * REQUEST and DISCONNET buttons, and a response area with a QUIT button. main stores the port and
 * host in static fields and calls init to build the components; actionPerformed dispatches each
 * button by its action command. CONNECT must come first, because it creates the Network and sets
 * the encoding that the other handlers use. Each handler writes one CommandContainer, reads one
 * back and shows both; exceptions, including a request sent before connecting, appear as text in
 * the response area.
 */
package com.cr.compass.examples;

import com.cr.compass.sockets.CommandContainer;
import com.cr.compass.sockets.CommandTypes;
import com.cr.compass.sockets.Network;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SocketTestFrame
	extends JFrame implements ActionListener
{
	private JTextArea requestTF  = null;
	private JTextArea responseTF = null;
	private static int portNo;
	private static String hostname = null;
	private Network net = null;
	private String encoding = null; 
	
	public SocketTestFrame (String name)
	{
		super (name);
	}
	
	public SocketTestFrame()
	{
		super();
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		// Each string must match the setActionCommand value from init exactly, including
		// DISCONNET.
		if (ae.getActionCommand().equals("CONNECT"))
		{
			doConnect();
		}
		if (ae.getActionCommand().equals("REQUEST"))
		{
			doRequest();
		}
		if (ae.getActionCommand().equals("DISCONNET"))
		{
			doDisconnect();
		}
		if (ae.getActionCommand().equals("QUIT"))
		{
			doQuit();
		}
	}

	private void doConnect()
	{
		// The encoding is fixed to ASCII; it is both the value of the SET_ENCODING command and the
		// encoding used for every later read and write.
		encoding = "ASCII";
		try
		{
			net = new Network(hostname,SocketTestFrame.portNo,"socketClient.log");
			net.connect();
			// 0: hello request
			CommandContainer cc = new CommandContainer(CommandTypes.SET_ENCODING,this.encoding);
			requestTF.setText(cc.getCommandType() + "\n" + cc.getCommandValue());
			net.writeCommandContainer(cc,"ASCII");
			cc = net.readCommandContainer(this.encoding);
			// Afterwards the request area shows the hello command, so the user must replace that
			// text before sending a real request.
			responseTF.setText(cc.getCommandType() + "\n" + cc.getCommandValue());
		}
		catch (Exception e)
		{
			responseTF.setText(e.toString());		
		}
	}
	
	private void doDisconnect()
	{
		try
		{
			String xmlString = requestTF.getText();
			// 2: close request
			CommandContainer cc = new CommandContainer(CommandTypes.DISCONNECT,xmlString);
			requestTF.setText(cc.toString());
			net.writeCommandContainer(cc,this.encoding);
			requestTF.setText(cc.getCommandType() + "\n" + cc.getCommandValue());
			CommandContainer response = net.readCommandContainer(this.encoding);
			// Shows the type of the sent command with the value of the response.
			responseTF.setText(cc.getCommandType() + "\n" + response.getCommandValue());
			// Reached only after the response has been read.
			net.closeConnection();
		}
		catch (Exception e)
		{
			responseTF.setText(e.toString());		
		}
	}
	
	private void doQuit()
	{
		 System.exit(-1);
	}
	
	private void doRequest()
	{
		try
		{
			// Whatever is in the request area is sent as is, so after CONNECT it still holds the
			// hello command text unless the user has edited it.
			String xmlString = requestTF.getText();
			// 1: request
			CommandContainer cc = new CommandContainer(CommandTypes.REQUEST,xmlString);
			net.writeCommandContainer(cc,this.encoding);
			requestTF.setText(cc.getCommandType() + "\n" + cc.getCommandValue());
			CommandContainer response = net.readCommandContainer(this.encoding);
			// As in doDisconnect, the sent command's type is shown with the response's value.
			responseTF.setText(cc.getCommandType() + "\n" + response.getCommandValue());
		}
		catch (Exception e)
		{
			responseTF.setText(e.toString());		
		}
	}

	private void init()
	{
		JPanel jp = (JPanel) this.getContentPane();
		jp.setLayout(new BoxLayout(jp,BoxLayout.Y_AXIS));
		
		JPanel requestPanel = new JPanel();
		requestPanel.setLayout(new BorderLayout());
		requestTF = new JTextArea();
		JScrollPane jsp = new JScrollPane(requestTF);
		// The text areas start with placeholder labels; the request placeholder is sent as is if
		// REQUEST is pressed unedited.
		requestTF.setText("REQUEST");

		JButton jb1 = new JButton("CONNECT");
		jb1.setActionCommand("CONNECT");
		jb1.addActionListener(this);

		JButton jb2 = new JButton("SEND REQUEST");
		jb2.setActionCommand("REQUEST");
		jb2.addActionListener(this);
		
		JButton jb3 = new JButton("DISCONNET");
		jb3.setActionCommand("DISCONNET");
		jb3.addActionListener(this);
		
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel,BoxLayout.X_AXIS));
		btnPanel.add(jb1);
		btnPanel.add(jb2);	
		btnPanel.add(jb3);	
		
		requestPanel.add(jsp,BorderLayout.CENTER);
		requestPanel.add(btnPanel,BorderLayout.SOUTH);
		
		JPanel responsePanel = new JPanel();
		responsePanel.setLayout(new BorderLayout());
		
		responseTF = new JTextArea();
		JScrollPane responseSP = new JScrollPane(responseTF);
		responseTF.setText("RESONSE");
		
		JButton jb4 = new JButton("QUIT");
		jb4.setActionCommand("QUIT");
		jb4.addActionListener(this);
		
		responsePanel.add(responseSP,BorderLayout.CENTER);
		responsePanel.add(jb4,BorderLayout.SOUTH);
		
		jp.add(requestPanel);
		jp.add(responsePanel);
		
		// pack uses the 500 by 500 preferred size of the content pane to size the window.
		jp.setMinimumSize(new Dimension(500,500));
		jp.setPreferredSize(new Dimension(500,500));
		
		this.pack();
	}
	
	public static void main(String[] args)
	{
		// args[0] must parse as an int port and args[1] is the host; the values are kept in static
		// fields that doConnect reads.
		portNo = Integer.parseInt(args[0]);
		hostname = args[1];
		SocketTestFrame stf = new SocketTestFrame();
		// init must run before the window is shown, since the handlers use the text areas it
		// creates.
		stf.init();
		stf.setVisible(true);
	}
}

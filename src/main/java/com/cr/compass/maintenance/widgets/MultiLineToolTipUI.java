/*
 * Sizes and paints tooltip text as several lines. getPreferredSize splits the text at line breaks,
 * measures the widest line and stores the lines in strs. paint draws that stored array, so it
 * shows whatever the last sizing call produced.
 */
package com.cr.compass.maintenance.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalToolTipUI;

public class MultiLineToolTipUI extends MetalToolTipUI
{

	private String[] strs;

	private JFrame frame;

	public MultiLineToolTipUI(JFrame frame)
	{
		this.frame = frame;
	}

	public Dimension getPreferredSize(JComponent c)
	{
		// Font metrics come from the frame given at construction, so that frame must not be null.
		FontMetrics metrics = frame.getFontMetrics(c.getFont());

		String tipText = ((JToolTip) c).getTipText();

		if (tipText == null)
			tipText = "";

		BufferedReader br = new BufferedReader(new StringReader(tipText));
		String line;
		int maxWidth = 0;
		Vector v = new Vector();

		try
		{
			while ((line = br.readLine()) != null)
			{
				int width = SwingUtilities.computeStringWidth(metrics, line);

				maxWidth = (maxWidth < width) ? width : maxWidth;
				v.addElement(line);
			}

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

		int lines = v.size();

		// Empty text yields no lines: strs becomes null so nothing is painted, but the height
		// still allows one line.
		if (lines < 1)
		{
			strs = null;
			lines = 1;
		}
		else
		{
			strs = new String[lines];
			int i = 0;

			for (Enumeration e = v.elements(); e.hasMoreElements(); i++)
				strs[i] = (String) e.nextElement();
		}

		int height = metrics.getHeight() * lines;

		return new Dimension(maxWidth + 6, height + 4);
	}

	public void paint(Graphics g, JComponent c)
	{
		FontMetrics metrics = frame.getFontMetrics(g.getFont());
		Dimension size = c.getSize();

		g.setColor(c.getBackground());
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(c.getForeground());

		if (strs != null)
			for (int i = 0; i < strs.length; i++)
				g.drawString(strs[i], 3, (metrics.getHeight()) * (i + 1));
	}
}

package com.cr.compass.maintenance.widgets;

import javax.swing.JFrame;
import javax.swing.JToolTip;

/**
 * This class sets up the UI
 */
public class MultiLineToolTip extends JToolTip
{
	/**
	 * Installs the multi-line UI; the frame supplies the font metrics for sizing and painting.
	 */
	public MultiLineToolTip(JFrame frame)
	{
		setUI(new MultiLineToolTipUI(frame));
	}
}

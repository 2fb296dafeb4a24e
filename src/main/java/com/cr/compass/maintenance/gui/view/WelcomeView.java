/*
 * Welcome screen that paints a logo image, a centered program title and a block of status lines at
 * the bottom left. The constructor loads the image synchronously, so paint can use its width and
 * height right away. Each paint call rebuilds every text: the version, an info line, the database
 * author with the current maintenance role, the main and sub locales, and the current version and
 * patch names found through the object manager passed in. The two text colors are static and
 * shared by all instances.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.update.Patch;
import com.cr.compass.update.Version;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

import javax.swing.JLabel;

/**
 * WelcomeView
 */
public class WelcomeView extends DefaultView  implements ImageObserver {

	/**
	 * The hash-based suffix normally gives each instance its own name, which getName returns.
	 */
	public final String ID = "WelcomeView" + new Integer(hashCode());

	JLabel label;
	String title  = "";
	Image image;
	/**
	 * Static, so setProgramNameColor and setInfoTextColor change the colors for every WelcomeView.
	 */
	private static Color programNameColor = new Color(255,153,51);
	private static Color infoTextColor = Color.darkGray;
	private ObjectManager om   = null;

	public WelcomeView(ObjectManager om, String title) {
		super();
		this.title  = title;
		label       = new JLabel();
		add( label, BorderLayout.CENTER);
		
		// om must be set, because paint reads its system id for the database lookup and the
		// version and patch queries.
		this.om = om;
		
		// load image
		image = CP.getIcon(531).getImage();
		// Loading is started here, and the loop below blocks the constructing thread until every
		// image bit has arrived or loading has failed.
		prepareImage(image, this);
		
		// wait until image is loaded completely or loading has failed
		while ((checkImage(image, this) & (ALLBITS | ERROR | ABORT)) == 0)
			try {
				// wait 50 msec
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				// After an interruption, the stack trace is printed and the loop keeps polling
				// until the image is complete or has failed.
				ex.printStackTrace();
			}
	}// end of constructor

	public String getName() {
		return ID;
	}

	public String getTabName() {
		return CP.getText(5027);
	}

	/**
	 * overriden
	 * @param img
	 * @param infoflages
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @return always true
	 */
	public boolean imageUpdate(Image img, int infoflages, int x, int y, int w, int h) {
		// Returning true asks for further updates. Since this replaces Component.imageUpdate,
		// arriving image bits do not trigger a repaint here; the constructor's wait makes sure the
		// image is complete first.
		return true;
	}

	/**
	 * overriden
	 * @param g
	 */
	public void paint(Graphics g) {
		String fontName = PropertyLoader.getInstance().getProperty("maint.textarea.font.name");
		// A missing font property, or monospaced, falls back to serif for all text drawn below.
		if (fontName == null || fontName.equalsIgnoreCase("monospaced"))
			fontName = "serif";

		String versionString = Environment.getCompassVersion();
		String versionStr = CP.getText(16925) + " " + versionString;
		String lifestyleInfoStr = CP.getText(5294) + " " + CP.getText(5293);

		// Looks up the author shown in the role line from the system of the object manager passed
		// to the constructor.
		DatabaseAccessManager dam = DatabaseAccessManager.getDatabaseAccessManager(om.getSystemId());
		
		String editingRoleStr = CP.getText(5292) + " " + dam.getDBAuthor() + "   [" + MaintRole.getCurrentRole().toString() + "]";
		
		String mainLocaleStr = CP.getText(5312) + ":  " + CP.getLocaleText(LanguageManager.getMainLocale());
		int subLocaleCount = LanguageManager.getSubLocaleCount();
		// Sub locales are appended after the main one and separated by commas, with none after the
		// last. For example, with main A and sub locales B and C, the text ends in "A   <label>:
		// B, C".
		if (subLocaleCount > 0) {
			mainLocaleStr += "   " + CP.getText(5313) + ":  ";
			
			for (int i = 0; i < subLocaleCount; i++) {
				mainLocaleStr += CP.getLocaleText(LanguageManager.getSubLocale(i));
				
				if (i+1 < subLocaleCount)
					mainLocaleStr += ", ";
					
			}
		}
		
		// The version and patch lines stay empty when no current version or patch exists, but
		// their lines are still drawn.
		String versionStr2 = "";
		Version ver = Version.getCurrentVersion(om);
		if (ver != null) 
			versionStr2 = ver.getNameOrId();
		
		String versionStr3 = "";
		Patch patch = Patch.getCurrentPatchVersion(om);
		if (patch != null) 
			versionStr3 = patch.getNameOrId();
		
		
		// The image is centered horizontally and vertically around a quarter of the window height.
		// For an 800 by 600 window and a 200 by 100 image, it is drawn at x 300, y 100.
		int width = image.getWidth(this); 
		int height = image.getHeight(this);
		Dimension di = this.getSize();
		int winWidth  = (int)di.getWidth();
		int winHeight = (int)di.getHeight();
		int x = winWidth/2 - width/2;
		int y = winHeight/4 - height/2;
		g.drawImage(image, x, y, this);

		g.setFont(new Font(fontName, Font.ITALIC, 40));
		Rectangle2D r = g.getFontMetrics().getStringBounds(title, g);
		int singleHeight3     = (int)r.getHeight();
		int stringWidth   = (int)r.getWidth();
		// The title string is centered horizontally, and its baseline sits half a text height
		// above the middle of the window.
		int x3 = winWidth/2 - stringWidth/2;
		int y3 = winHeight/2 - singleHeight3/2;
		g.setColor(programNameColor);
		g.drawString(title, x3, y3);

		g.setFont(new Font(fontName, Font.BOLD, 15));
		r = g.getFontMetrics().getStringBounds(versionStr, g);
		int singleHeight     = (int)r.getHeight();
		g.setColor(infoTextColor);
		// The version line is placed five of its own line heights above the bottom edge, in bold
		// 15 point.
		g.drawString(versionStr, 30, winHeight-singleHeight*5);

		g.setFont(new Font(fontName, Font.PLAIN, 12));
		FontMetrics fm = g.getFontMetrics();
		r = fm.getStringBounds(lifestyleInfoStr, g);
		int singleHeight2     = (int)r.getHeight();
		g.setColor(Color.black);
		// The 12 point lines are placed from the bottom edge at five, four, three, two and one
		// line heights, each measured on its own string.
		int y4 = winHeight-singleHeight2*5;
		g.setColor(infoTextColor);
		g.drawString(lifestyleInfoStr, 30, y4);

		r = fm.getStringBounds(editingRoleStr, g);
		int y2 = winHeight-(int)r.getHeight()*4;
		g.setColor(infoTextColor);
		g.drawString(editingRoleStr, 30, y2);

		r = fm.getStringBounds(mainLocaleStr, g);
		int y5 = winHeight-(int)r.getHeight()*3;
		g.setColor(infoTextColor);
		g.drawString(mainLocaleStr, 30, y5);
		
		r = fm.getStringBounds(versionStr2, g);
		int y6 = winHeight-(int)r.getHeight()*2;
		g.setColor(infoTextColor);
		g.drawString(versionStr2, 30, y6);
		
		r = fm.getStringBounds(versionStr3, g);
		// The patch line is the lowest. For a 15 pixel line in a 600 pixel window, its baseline is
		// at 585.
		int y7 = winHeight-(int)r.getHeight();
		g.setColor(infoTextColor);
		g.drawString(versionStr3, 30, y7);
	}
	
	/**
	 * Changes the info text color for all instances from their next repaint on.
	 */
	public static void setInfoTextColor(Color infoTextColor) {
		WelcomeView.infoTextColor = infoTextColor;
	}
	
	public static void setProgramNameColor(Color programNameColor) {
		WelcomeView.programNameColor = programNameColor;
	}
	
}

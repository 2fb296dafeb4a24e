/*
 * JPanel with a GridBagLayout that paints one image stretched to its current size. The int
 * constructor picks the RMI or JMS background icon from ScreenBuilder's icon directory, and the
 * String constructor loads a given file path. The image is loaded once at construction and drawn
 * again on every paint.
 */
package com.cr.compass.operational.screenbuilder.util.swing;

import com.cr.compass.maintenance.constants.IconIDs;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.jms.JMSScreenBuilderImpl;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that paints a background image stretched to its size.
 *
 */
public class ImagePanel extends JPanel implements Serializable, IconIDs {
    /**
     * Selector values for ImagePanel(int); any value other than RMI selects the JMS icon.
     */
    public static final int RMI = 0;
    public static final int JMS = 1;

    /**
     * Image assigned to the image panel
     */
    private Image img;

    public ImagePanel() {
        this(RMI);
    } // end ImagePanel

    public ImagePanel(int i) {
        this.setLayout(new GridBagLayout());

        if (i == RMI) {
            img = new ImageIcon(ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR + RMIScreenBuilderImpl.BACKGROUND_ICON).getImage();
        } else {
            img = new ImageIcon(ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR + JMSScreenBuilderImpl.BACKGROUND_ICON).getImage();
        }
    } // end ImagePanel

    public ImagePanel(String imgFileName) {
        this.setLayout(new GridBagLayout());

        // With a null name img stays null, and getImageDimension needs a loaded image.
        if (imgFileName != null)
        {
            img = new ImageIcon(imgFileName).getImage();
        }
    } // end ImagePanel

    @Override
    public void setSize(int i, int j) {
        super.setSize(i,j);
    } // end setsize

    /**
     * Reports the image's own size; Image.getWidth and getHeight return -1 while that size is not
     * yet known.
     */
    public Dimension getImageDimension() {
        return new Dimension( img.getWidth(null),img.getHeight(null) );
    }

    /**
     * Paints the image for this compenent
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Scales to the panel's bounds on each paint without keeping the aspect ratio; the super
        // call first paints the background when the panel is opaque.
        g.drawImage(img,0,0,this.getWidth(), this.getHeight(),this);
    } // end paint
} // end class ImagePanel

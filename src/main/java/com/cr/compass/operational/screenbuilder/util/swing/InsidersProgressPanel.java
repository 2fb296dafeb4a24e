/*
 * Shows a borderless window whose content pane is an ImagePanel built from a file in the images
 * directory, with a progress bar laid over it and a text label at the bottom. init builds this
 * layout once in the constructor, sizes the window from the panel's getImageDimension and centers
 * it. run only makes the window visible, so the panel can be handed to a Thread. Callers then
 * update the bar value, the text painted on the bar and the label text through the setters.
 */
package com.cr.compass.operational.screenbuilder.util.swing;

import com.cr.compass.log.Environment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class InsidersProgressPanel extends JWindow implements Runnable {
    private static final String FILE_SEPARATOR = Environment.FILE_SEPARATOR;
    private static final String WORK_DIR = Environment.COMPASS_DIR;
    /**
     * Ends with a separator so init can append a bare file name directly.
     */
    private static final String IMAGES_DIR = WORK_DIR + FILE_SEPARATOR + "config" + FILE_SEPARATOR + "images" + FILE_SEPARATOR;
    /**
     * White with zero alpha; together with setOpaque(false) it keeps the panels from covering the
     * content pane behind them.
     */
    private static final Color TRANSPARENT = new java.awt.Color(255, 255, 255, 0);
    JProgressBar progressBar = new JProgressBar();
    JLabel textLabel = new JLabel();
    private String imageName = null;

    /**
     * Creates the progress panel with the default image.
     */
    public InsidersProgressPanel() {
        super();
        // A bare file name, resolved against IMAGES_DIR in init.
        imageName = "GCR_Logo.jpg";
        init();
    }

    /**
     * Creates the progress panel with the given image from the images directory.
     */
    public InsidersProgressPanel(String name) {
        super();
        imageName = name;
        init();
    }
    /**
     * This method positions the dialog in the middle of the screen.
     */
    private void center() {
        java.awt.Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        int screenWidth = dimension.width;
        int screenHeight = dimension.height;
        // Worked example: a 1920x1080 screen and a 400x300 window give (960-200, 540-150) = (760,
        // 390). The size must already be set, or getSize is 0x0 and the top-left corner lands at
        // the screen middle.
        setLocation(screenWidth / 2 - getSize().width / 2, screenHeight / 2 - getSize().height / 2);
    }
    private void init() {
        ImagePanel contentPane = new ImagePanel(IMAGES_DIR + imageName);
        contentPane.setLayout(new BorderLayout());
        setContentPane(contentPane);
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.setOpaque(false);
        centerPanel.setBackground(TRANSPARENT);
        centerPanel.add(initProgressBarPanel(), BorderLayout.SOUTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(initTextPanel(), BorderLayout.SOUTH);
        contentPane.setBorder(BorderFactory.createLineBorder(Color.black,1));
        // Must come before center, which reads the size set here.
        setSize(contentPane.getImageDimension());
        center();
    }
    private JPanel initProgressBarPanel() {
        progressBar.setStringPainted(true);
        progressBar.setOpaque(false);
        progressBar.setBorder(BorderFactory.createLineBorder(Color.black, -1));

        JPanel progressBarPanel = new JPanel();
        progressBarPanel.setOpaque(false);
        progressBarPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // With fill HORIZONTAL this stretches the bar across the panel, less the 10-pixel insets
        // on each side.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        progressBarPanel.add(progressBar, gridBagConstraints);
        progressBarPanel.setBackground(TRANSPARENT);
        return progressBarPanel;
    }
    private JPanel initTextPanel() {

        JPanel textPanel = new JPanel();
        textPanel.setOpaque(false);
        textPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        // No fill is set, so the label keeps its preferred width and stays centered.
        gridBagConstraints.anchor = GridBagConstraints.CENTER;

        textPanel.add(textLabel, gridBagConstraints);
        textPanel.setBackground(TRANSPARENT);
        return textPanel;
    }
    public static void main(String[] args) {
        new InsidersProgressPanel().setVisible(true);
    }


/**
 * Shows the progress panel.
 */
public void run() {
    // Shows the window and returns at once; there is no waiting loop.
    setVisible(true);
}
/**
 * Sets the text of the label below the progress bar.
 */
public void setString(String string) {
    textLabel.setText(string);
}
/**
 * Sets the text painted on the progress bar.
 */
public void setStringOnly(String string) {
    // Visible because initProgressBarPanel turns on string painting; a null string makes the bar
    // paint its percentage instead.
    progressBar.setString(string);
}
/**
 * Sets the value of the progress bar.
 */
public void setValue(int n) {
    // No bounds are set here, so the bar keeps the default range 0 to 100; for example, 50 shows
    // it half full.
    progressBar.setValue(n);
}
}

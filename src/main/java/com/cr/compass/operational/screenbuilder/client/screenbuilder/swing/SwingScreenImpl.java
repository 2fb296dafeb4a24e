/*
 * Builds and shows a Swing JFrame from a ScreenModel. Callers pass the model to setModel, then
 * call toSwing to rebuild the frame, then displayScreen to size and show it. toSwing empties the
 * content pane and menu bar, sets text orientation from the locale, and puts the content group in
 * a scroll pane at CENTER. It then adds navigation as a menu bar or a button row at SOUTH, queues
 * a message dialog unless in test recorder mode, and applies title and size. Both public methods
 * run their work on the event dispatch thread. The static background and navigation settings are
 * shared by all instances.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.constants.IconIDs;
import com.cr.compass.operational.screenbuilder.client.AbstractRexClient;
import com.cr.compass.operational.screenbuilder.client.RexClientMessages;
import com.cr.compass.operational.screenbuilder.client.RexClientProperties;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.ScreenBuilder;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.rmi.RMIScreenBuilderImpl;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.container.SwingGroupImpl;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.navigation.SwingButtonRow;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.navigation.SwingMenuBar;
import com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents.RexScrollPane;
import com.cr.compass.operational.screenbuilder.util.swing.ImagePanel;
import com.cr.compass.operational.screenbuilder.xml.sdf.ScreenModel;
import com.cr.compass.operational.screenbuilder.xml.sdf.ScreenModelImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.navigation.Navigation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SwingScreenImpl implements SwingScreen, RexClientMessages, IconIDs {

    /**
     * One frame per instance, made in the constructor; each toSwing call refills this same frame
     * rather than creating a new one.
     */
    private JFrame frame;
    private ScreenModel model;
    /**
     * Kept across toSwing calls and emptied each time; the first constructor swaps this default
     * panel for one built from backgroundIndex.
     */
    private ImagePanel backgroundPanel = new ImagePanel();
    private SwingScreenMessage swingScreenMessage;
    /**
     * Loaded from ICON_DIR, the file separator and FRAME_ICON; only the test recorder constructor
     * applies it to the frame.
     */
    private Image frameIcon = new ImageIcon(
            ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR
            + RMIScreenBuilderImpl.FRAME_ICON).getImage();
    /**
     * Filled from the model's width and height by setModel, and applied to the frame only when the
     * model respects its size.
     */
    private Dimension screenSize = new Dimension();
    private boolean inTestRecorderMode = false;
    /**
     * SwingScreenMessage compares message types and button kinds against these values ignoring
     * case, so "ERROR" also matches the error type.
     */
    static final String ERROR_MESSAGE_TITLE = "ScreenBuilder Error";
    static final String INFO_MESSAGE_TITLE = "ScreenBuilder Information.";
    static final String ERROR_MESSAGE = "error";
    static final String MESSAGE_BUTTON = "message";
    static final String CONFIRM_BUTTON = "confirm";
    /**
     * Static, so resolveProperties overwrites them from AbstractRexClient each time an instance is
     * built, and every instance sees the latest values.
     */
    public static String BACKGROUND_COLOR = "lightGray";
    public static String SHOW_NAVIGATION = "true";
    public static final int RMI = 0;
    public static final int JMS = 1;

    /**
     * resolveProperties runs first so the static settings are ready; center runs last because it
     * reads the size just set from DEFAULT_SCREEN_SIZE.
     */
    public SwingScreenImpl(String iconFileName, int backgroundIndex) {

        resolveProperties();
        swingScreenMessage = new SwingScreenMessage(this);
        frame = new JFrame();
        frame.addWindowListener(new SwingScreenListener(this));
        frame.setSize(DEFAULT_SCREEN_SIZE);
        frame.setIconImage(new ImageIcon(
                ScreenBuilder.ICON_DIR + RexClientProperties.FILE_SEPARATOR
                + iconFileName).getImage());
        backgroundPanel = new ImagePanel(backgroundIndex);

        center();
    }

    /**
     * The flag is set before anything else; while it is true, toSwing prints the message text
     * instead of queuing a dialog.
     */
    public SwingScreenImpl(boolean testRecorderMode) {
        resolveProperties();
        setInTestRecorderMode(testRecorderMode);
        swingScreenMessage = new SwingScreenMessage(this);
        frame = new JFrame();
        frame.addWindowListener(new SwingScreenListener(this));
        frame.setSize(DEFAULT_SCREEN_SIZE);
        frame.setIconImage(frameIcon);

        center();
    }

    /**
     * Center the current JFrame to the center of the screen.
     */
    private void center() {
        // This local reads the display's size from the toolkit and hides the screenSize field,
        // which holds the model's size.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = screenSize.width;
        int height = screenSize.height;
        // For a 1920x1080 display and an 800x600 frame, x = 960 - 400 = 560 and y = 540 - 300 =
        // 240.
        int x = width / 2 - frame.getSize().width / 2;
        int y = height / 2 - frame.getSize().height / 2;
        frame.setLocation(x, y);
    }

    /**
     * Customizes the JFrame's title and size.
     */
    private void customizeFrame(ScreenModel model) {
        frame.setTitle(model.getTitle());
        if (model.isRespectSize()) {
            frame.setSize(screenSize);
        }
    }

    /**
     * Sizes and shows the frame on the event dispatch thread, keeping it
     * within the maximum window bounds unless the model fixes its size.
     */
    public final void displayScreen() {
        // Both branches do the same work; the thread check is needed because
        // SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread.
        // The model must be set first, as it is read without a null check.
        if (SwingUtilities.isEventDispatchThread()) {
            // When the model respects its size, the frame keeps the size from customizeFrame and
            // the position from center.
            if (!model.isRespectSize()) {
                frame.pack();

                Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
                // With bounds 0,0,1920x1040 and a packed size of 2000x900, the frame becomes
                // 1920x900.
                frame.setSize(
                        (int) Math.min(frame.getSize().getWidth(),
                                maxBounds.getWidth()),
                        (int) Math.min(frame.getSize().getHeight(),
                                maxBounds.getHeight()));

                int x = frame.getLocation().x;
                int y = frame.getLocation().y;

                // An overflowing frame is moved to the left or top edge of the bounds rather than
                // shifted just enough to fit. For example, x=560 with width 1920 passes 1920, so x
                // becomes 0.
                if (x + frame.getSize().getWidth()
                        > maxBounds.x + maxBounds.width) {
                    x = maxBounds.x;
                }

                if (y + frame.getSize().getHeight()
                        > maxBounds.y + maxBounds.height) {
                    y = maxBounds.y;
                }

                frame.setLocation(x, y);
            }

            frame.setVisible(true);
            // Focus is requested only after the frame is visible, so the default component has a
            // showing window to take focus in.
            Component c = frame.getFocusTraversalPolicy().getDefaultComponent(
                    frame);
            if (c != null) {
                c.requestFocus();
            }

        } else {
            // If the wait is interrupted or the task throws, the trace is printed and the frame
            // may not have been shown.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (!model.isRespectSize()) {
                            frame.pack();

                            Rectangle maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                    .getMaximumWindowBounds();
                            frame.setSize(
                                    (int) Math.min(frame.getSize().getWidth(),
                                            maxBounds.getWidth()),
                                    (int) Math.min(frame.getSize().getHeight(),
                                            maxBounds.getHeight()));

                            int x = frame.getLocation().x;
                            int y = frame.getLocation().y;

                            if (x + frame.getSize().getWidth()
                                    > maxBounds.x + maxBounds.width) {
                                x = maxBounds.x;
                            }

                            if (y + frame.getSize().getHeight()
                                    > maxBounds.y + maxBounds.height) {
                                y = maxBounds.y;
                            }

                            frame.setLocation(x, y);
                        }

                        frame.setVisible(true);
                        Component c = frame.getFocusTraversalPolicy()
                                .getDefaultComponent(
                                        frame);
                        if (c != null) {
                            c.requestFocus();
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public JFrame getFrame() {
        return this.frame;
    }

    public boolean isInTestRecorderMode() {
        return inTestRecorderMode;
    }

    /**
     * Render content.
     */
    private void renderContent(ScreenModel model) {
//      Add group-element to my Panel and Panel to MainWindow
        if (model.getContent() != null) {
            JComponent swingComponent = null;
            SwingGroupImpl groupRenderer = SwingGroupImpl.create(model.getContent());
            groupRenderer.resetMaxLabelWidth();
            groupRenderer.clearAllLabels();
            AbstractSwingComponent.setDefaultAWTFont(
                    groupRenderer.getGroup().getLayout().getAppearance());
            swingComponent = groupRenderer.toSwing();

            // Needed because the panel is reused; without it, the previous screen's content would
            // remain beside the new one.
            backgroundPanel.removeAll();
            backgroundPanel.add(swingComponent,
                    groupRenderer.getConstraints());
            setBackgroundFromProperty(backgroundPanel);
            // A new scroll pane is made on each render; toSwing has already emptied the content
            // pane, so only one sits at CENTER.
            JScrollPane scrollPane = RexScrollPane.create();
            scrollPane.setViewportView(backgroundPanel);
            frame.getContentPane().add(scrollPane,
                    BorderLayout.CENTER);
        }
    }

    /**
     * For a JFrame, the content pane is coloured, since it covers the frame's own background. Any
     * exception is ignored and the colour stays as it was.
     */
    private void setBackgroundFromProperty(Container c) {
        try {
            if (c instanceof JFrame) {
                ((JFrame) c).getContentPane().
                        setBackground(AbstractRexClient.BACKGROUND_COLOR_AS_COLOR);
            } else {
                c.setBackground(
                        AbstractRexClient.BACKGROUND_COLOR_AS_COLOR);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Render message.
     */
    private void renderMessage(ScreenModel model) {
        // The dialog is deferred with invokeLater, so it runs after the current rendering task
        // ends instead of inside it. The same SwingScreenMessage object is reused, and setMessage
        // overwrites its message.
        if (model.getMessage().getText() != null) {
            swingScreenMessage.setMessage(model.getMessage());
            SwingUtilities.invokeLater(swingScreenMessage);
        }
    }

    /**
     * Render navigation.
     */
    private void renderNavigation(ScreenModel model) {
        // A "menuBar" hint builds a menu bar only when SHOW_NAVIGATION is "true" in any case;
        // otherwise it matches neither branch and is skipped, as are unknown hints. Later menu
        // bars replace earlier ones, and BorderLayout keeps only the last button row at SOUTH.
        for (Navigation navigation : model.getNavigation()) {

            if (((SHOW_NAVIGATION).equalsIgnoreCase("true")) &&
                    (navigation.getRenderingHint().equals(
                    "menuBar"))) {
                SwingMenuBar menuBar = SwingMenuBar.create(navigation);
                frame.setJMenuBar((JMenuBar) menuBar.toSwing());
            } else if (navigation.getRenderingHint().equals("buttonRow")) {
                SwingButtonRow buttonRow = SwingButtonRow.create(frame.getRootPane());
                buttonRow.setButtonRow(navigation);
                frame.getContentPane().add(buttonRow.toSwing(),
                        BorderLayout.SOUTH);
                // The frame's content pane is coloured only when the client background colour is
                // set.
                if (AbstractRexClient.BACKGROUND_COLOR != null) {
                    setBackgroundFromProperty(frame);
                }
            }
        }
    }

    public void setInTestRecorderMode(boolean b) {
        inTestRecorderMode = b;
    }

    /**
     * Copies the client-wide settings into this class's static fields; a failure is logged and the
     * previous values stay.
     */
    private void resolveProperties() {
        try {
            BACKGROUND_COLOR = AbstractRexClient.BACKGROUND_COLOR;
            SHOW_NAVIGATION = AbstractRexClient.SHOW_NAVIGATION;
        } catch (Exception e) {
            JLog.exception(e);
        }
    }

    /**
     * Must be called before toSwing and displayScreen, which both read the model and its size.
     */
    public void setModel(ScreenModel model) {
        this.model = model;
        screenSize.width = model.getWidth();
        screenSize.height = model.getHeight();
    }

    /**
     * The content pane and menu bar are cleared first, so repeated calls replace the screen
     * instead of stacking it. Orientation is set statically on AbstractSwingComponent before
     * rendering: the Hebrew locale gives right-to-left, and any other gives left-to-right.
     */
    public void toSwing() {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        Locale locale = model.getLocale();
                        if (locale.equals(ScreenModelImpl.HEBREW)) {
                            AbstractSwingComponent.setComponentOrientation(ComponentOrientation.
                                    RIGHT_TO_LEFT);
                        } else {
                            AbstractSwingComponent.setComponentOrientation(ComponentOrientation.
                                    LEFT_TO_RIGHT);
                        }
                        frame.getContentPane().removeAll();
                        frame.setJMenuBar(null);
                        renderContent(model);
                        renderNavigation(model);
                        if (!isInTestRecorderMode()) {
                            renderMessage(model);
                        } else {
                            System.out.println(
                                    "SWINGSCREEN in testRecMode " +
                                    model.
                                    getMessage().
                                    getText());
                        }
                        customizeFrame(model);

                        // The bundle is looked up for every locale but applied only for Hebrew. A
                        // Throwable from applying it is printed to standard output so the rest of
                        // the render stands.
                        ResourceBundle rb =
                                ResourceBundle.getBundle(
                                        "com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.OrientationBundle",
                                        locale);

                        if (locale.equals(ScreenModelImpl.HEBREW)) {
                            try {
                                frame.applyResourceBundle(rb);
                            } catch (Throwable e) {
                                System.out.println(e);
                                e.printStackTrace(System.out);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Locale locale = model.getLocale();
            if (locale.equals(ScreenModelImpl.HEBREW)) {
                AbstractSwingComponent.setComponentOrientation(ComponentOrientation.
                        RIGHT_TO_LEFT);
            } else {
                AbstractSwingComponent.setComponentOrientation(ComponentOrientation.
                        LEFT_TO_RIGHT);
            }
            frame.getContentPane().removeAll();
            frame.setJMenuBar(null);
            renderContent(model);
            renderNavigation(model);
            if (!isInTestRecorderMode()) {
                renderMessage(model);
            } else {
                System.out.println("SWINGSCREEN in testRecMode " +
                        model.
                        getMessage().getText());
            }
            customizeFrame(model);

            ResourceBundle rb =
                    ResourceBundle.getBundle(
                            "com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.OrientationBundle",
                            locale);

            if (locale.equals(ScreenModelImpl.HEBREW)) {
                try {
                    frame.applyResourceBundle(rb);
                } catch (Throwable e) {
                    System.out.println(e);
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}

/*
 * Panel that shows an HTML string in a read-only InsidersEditorPane, after setting a system
 * property to the config/Images folder under COMPASS_DIR. main is a manual viewer that loads one
 * HTML file into a scrolling frame.
 */
package com.cr.compass.operational.screenbuilder.util.swing;

import com.cr.compass.log.Environment;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A fully functional HTML pane that allows for hotlinks and for images.
 *
 */
public class InsidersHTMLPane extends JPanel {
    
    public static final String SystemImagePathKey = "system.image.path.key";

    private static final String WORK_DIR = Environment.COMPASS_DIR; 

    private static final String FILE_SEPARATOR = Environment.FILE_SEPARATOR;

    private static final String IMAGE_DIR = InsidersHTMLPane.WORK_DIR + InsidersHTMLPane.FILE_SEPARATOR +
            "config" + InsidersHTMLPane.FILE_SEPARATOR + "Images" + InsidersHTMLPane.FILE_SEPARATOR;

    private JEditorPane editorPane;

    public InsidersHTMLPane(String data) {
        // Set before the editor pane is built, because that pane reads the HTML in its
        // constructor; the property is JVM-wide, and each new pane overwrites it.
        System.setProperty(SystemImagePathKey,IMAGE_DIR);
        this.editorPane = new InsidersEditorPane(data);        
        add(this.editorPane);
    }

    public static final void main( String [] args )
    {
        String data = FileSystemUtil.fileToString( "C:\\Rex\\Result.html" );
        JFrame jf = new JFrame( );
        jf.getContentPane( ).add( new JScrollPane( new InsidersHTMLPane( data ) ) );
        jf.setSize( new Dimension( 200, 100 ) );
        // pack replaces the 200x100 size with the preferred size of the contents.
        jf.pack( );
        jf.setVisible( true );
    }

}

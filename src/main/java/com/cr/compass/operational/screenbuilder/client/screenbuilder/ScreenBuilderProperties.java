package com.cr.compass.operational.screenbuilder.client.screenbuilder;

/**
 * Keys of screen builder options in the client property file.
 */
public interface ScreenBuilderProperties {

	/** Path to the image used on the background pane. **/
	public static final String BACKGROUND_ICON_PROPERTY = "BACKGROUND_ICON";
	
	/** Path to the icon used as the icon of frame **/
	public static final String FRAME_ICON_PROPERTY = "FRAME_ICON";
	
	/**
	 * Key of the property naming the browser used for help.
	 */
	public static final String HELP_BROWSER_PROPERTY = "HELP_BROWSER";
	
}

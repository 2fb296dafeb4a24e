/*
 * Shared title strings for screen builder error and information messages.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder;

public interface ScreenBuilderMessages {
	
	public static final String
		SCREEN_BUILDER_ERROR 	= "ScreenBuilder Error!!!", 
		SCREEN_BUILDER_MESSAGE 	= "ScreenBuilder Message:";
}

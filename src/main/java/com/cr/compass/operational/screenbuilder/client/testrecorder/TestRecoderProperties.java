/*
 * Property keys shared by the test recorder types. TestRecorderImpl reads TEST_RECORDER_NAME as
 * its registry binding name and DELAY as an integer.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder;

public interface TestRecoderProperties {
	
	public static final String TEST_RECORDER_NAME 			= "TEST_RECORDER_NAME";
	public static final String DELAY						= "DELAY";									
	public static final String VALIDATE_XML					= "VALIDATE_XML";	
	public static final String IGNORE_LEXICAL_INFO_XML		= "IGNORE_LEXICAL_INFO_XML";
	public static final String API 						= "API";
}

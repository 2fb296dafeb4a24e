package com.cr.compass.util.dbextract;

import com.cr.compass.util.dbextract.model.Settings;

import java.util.HashMap;

/**
 * Kapselt den Text eines Elements. Bei der Ausgabe können die Zeichen des 
 * ursprünglichen Trennzeichens gegen die des konfigurierten Ersatztextes 
 * ausgetauscht werden.
 * 
 * Wurde ein entsprechendes Objekt schon früher erzeugt, so wird es wiederverwendet.
 */
public class TypeElementText {
	
	private String text = null;
		
	/**
	 * This is a cache keyed by the text itself. Entries are never removed, so there is one shared
	 * instance for each distinct text.
	 */
	private static HashMap<String, TypeElementText> objectList = new HashMap<String, TypeElementText>();
	
	private static String exchangeText = Settings.getInstance().getSeparatorText();

	/**
	 * Konstruktor
	 */
	private TypeElementText(String text){		
		setText(text);
	}	
	
	public static TypeElementText create(String text){
		TypeElementText f = null;
		
		if (objectList.containsKey(text)){
			f = objectList.get(text);
		} else {
			f = new TypeElementText(text);
			objectList.put(text, f);
		}
		return f;
	}

	/**
	 * Replaces each character of originalSeparator with the character at the same index in the
	 * configured text. A null separator returns "", not the text.
	 */
	private static String exchangeText(String text, String originalSeparator){
		int length = 0;
		String s = "";
		String seperatorText = TypeElementText.exchangeText;
		if (originalSeparator != null) {
			s = text;
			length = originalSeparator.length();
			for (int i = 0; i < length; i++) {
				// The configured text must be at least as long as originalSeparator, or charAt
				// throws.
				s = s.replace(originalSeparator.charAt(i), seperatorText.charAt(i));
			}
		}
		return s;
	}
	
	
	/**
	 * @return Returns the text.
	 */
	private String getText() {
		return text;
	}
	/**
	 * @param text The text to set.
	 */
	private void setText(String text) {
		this.text = text;
	}

	public String toString(){
		return this.getText();
	}
	
	public String toString(String originalSeparator){
		String text = null;
		// An empty configured text means the stored text is returned unchanged.
		if (exchangeText.equalsIgnoreCase("")) {
			text = new String(this.getText());
		} else {
			text = exchangeText(this.getText(), originalSeparator);
		}
		return text;
	}
}

/*
 * Holds a record id, a modification-date string and an author key as one mutable value, filled by
 * the constructor and read or replaced through plain getters and setters with no checks.
 */
package com.cr.compass.database.util;

/**
 * Class to encapsulate a Int-String-Int (ID, modDate, author)
 */
public class TripelIntStringInt {
		private int id;
		/**
		 * Kept as a String, so its format is whatever the caller passes in; nothing here parses or
		 * validates it.
		 */
		private String modDate;
		private int authorKey;
		
		public TripelIntStringInt( int id, String modDate, int authorKey) {
			this.id = id;
			this.modDate = modDate;
			this.authorKey = authorKey;
		}

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getModDate() {
			return modDate;
		}
		public void setModDate(String modDate) {
			this.modDate = modDate;
		}
		public int getAuthorKey() {
			return authorKey;
		}
		public void setAuthorKey(int authorKey) {
			this.authorKey = authorKey;
		}
		
}

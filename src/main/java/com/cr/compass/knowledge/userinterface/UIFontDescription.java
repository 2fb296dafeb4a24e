package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.awt.Font;

/**
 * Font name, style and size are held in fields mirrored in micro attributes: string 0 is the name,
 * int 0 the style, int 1 the size.
 */
public class UIFontDescription extends PersistentObject {

	/**
	 * Stays null until initFields or setFontName runs; equals and equalsWithContent would then
	 * throw NullPointerException.
	 */
	private String fontName = null;

	/**
	 * -1 means not yet loaded from micro attributes.
	 */
	private int fontSize = -1;

	private int fontStyle = -1;

	/**
	 * hashCode is not overridden with equals, so hash-based collections do not follow this
	 * equality.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UIFontDescription))
			return false;
		UIFontDescription other = (UIFontDescription) obj;
		return (fontSize == other.fontSize &&
						fontStyle == other.fontStyle &&
							fontName.equals(other.fontName));
	}

	/**
	 * Compares the given values with this description without building another object.
	 */
	public boolean equalsWithContent(String fontName, int fontStyle, int fontSize) {
		return (this.fontSize == fontSize &&
						this.fontStyle == fontStyle &&
							this.fontName.equals(fontName));
	}

	/**
	 * Get the AWT font.
	 * @return AWT font with the name, style and size of this description.
	 */
	public Font getAWTFont() {
		// The decoded font's name is kept, and style and size come from this description; float
		// size, so 12 becomes 12.0f.
		return Font.decode(getFontName()).deriveFont(getFontStyle(), getFontSize());
	}

	public String getFontName() {
		return this.fontName;
	}

	public int getFontSize() {
		return this.fontSize;
	}

	public int getFontStyle() {
		return this.fontStyle;
	}

	/**
	 * @return name of the font style ("bold", "italic" or "plain").
	 */
	public String getFontStyleAsString() {
		// Bold is tested first, so BOLD|ITALIC is reported as "bold".
		if ((this.fontStyle & Font.BOLD) != 0)
			return "bold";
		if ((this.fontStyle & Font.ITALIC) != 0)
			return "italic";
		return "plain";
	}

	@Override
	public void initFields(MicroAttributesContainer microAttrs) {
		// The container is stored before the fields are read, so later setters write back into it.
		setMicroAttributes(microAttrs);
		this.fontName = microAttrs.getString(0);
		this.fontStyle = microAttrs.getInt(0);
		this.fontSize = microAttrs.getInt(1);
	}

	public void setFontName(String fontName) {
		// Each setter updates both the micro attribute and the field so the two stay the same.
		getMicroAttributes().setString(0, fontName);
		this.fontName = fontName;
	}

	public void setFontSize(int fontSize) {
		getMicroAttributes().setInt(1, fontSize);
		this.fontSize = fontSize;
	}

	public void setFontStyle(int fontStyle) {
		getMicroAttributes().setInt(0, fontStyle);
		this.fontStyle = fontStyle;
	}

	/**
	 * Get all font descriptions from model.
	 * @param om
	 *           Object manager.
	 * @return Iterator of font descriptions.
	 */
	public static IIterableIterator<UIFontDescription> uIFontDescriptions(ObjectManager om) {
		return om.selectGroup(POC.UIFONTDESCR);
	}
	
	/**
	 * Return font description with given <tt>id</tt> value.
	 * @param om Object manager
	 * @param id id in the db of the font description
	 * @return the font description
	 */
	public static UIFontDescription uIFontDescription(ObjectManager om, int id) {
		return (UIFontDescription)om.selectId(POC.UIFONTDESCR, id);
	}
	/**
	 * Get source types, which are using this font description.
	 * @param om
	 *           Object manager.
	 * @return Iteratro of source types.
	 * @see com.cr.compass.pool.ObjectManager#selectRelatedObjects(Persistent,
	 *      PersistentRelationType)
	 * @see PRC#SRCTY_CANHAVE_UIFONTDESCR
	 */
	public IIterableIterator<SourceType> getUsingSourceTypes(ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.SRCTY_CANHAVE_UIFONTDESCR, PartnerFrom.singleton());
	}

	/**
	 * Get languages, which are using this font description.
	 * @param om
	 *           Object manager.
	 * @return Iterator of languages.
	 * @see com.cr.compass.pool.ObjectManager#selectRelatedObjects(Persistent,
	 *      PersistentRelationType)
	 * @see PRC#LANGUAGE_HAS_DEFAULT_FONT
	 */
	public IIterableIterator<Language> getUsingLanguages(ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.LANGUAGE_HAS_DEFAULT_FONT, PartnerFrom.singleton());
	}

	/**
	 * Get appearance descriptions, which are using this font description.
	 * @param om
	 *           Object manager.
	 * @return Iterator of appearance descriptions.
	 * @see com.cr.compass.pool.ObjectManager#selectRelatedObjects(Persistent,
	 *      PersistentRelationType)
	 * @see PRC#UIAPPEARANCEDESCR_HAS_UIFONTDESCR
	 */
	public IIterableIterator<UIAppearanceDescription> getUsingUIAppearanceDescriptions(ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR, PartnerFrom.singleton());
	}
}

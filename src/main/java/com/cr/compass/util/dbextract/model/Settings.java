package com.cr.compass.util.dbextract.model;

import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.util.dbextract.view.DBExtractJFrame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Model to hold settings of extract tool
 * Singleton pattern
 */
public class Settings implements Serializable {

  /** holds the one and only instance of this class */
  private static Settings settings = new Settings();
  /**
   * Only read through the static getter here; the private setter is never called in this class, so
   * the name stays "settings.data" for the whole run.
   */
  private static String fileName = "settings.data";

  /** SystemId */
  private String systemId = "";
  /** extract analog events? */
  private boolean analog = false;
  /** extract POS module? */
  private boolean posModule = false;
  /** test extract? */
  private boolean test = false;
  /** extract benefits completely at initial load? */
  private boolean loadAll = false;
  /** maximum number of objects of each class to be loaded for testing issues */
  private int formatMaxObjDurTest = -1;
  /** maximum number of characters of an element (e.g. used in VARCHAR2) */
  private int formatMaxLenOfElement = -1;

  /**
   * Type ID of benefit
   */
  private int benefitTypeId = 2001;

  /** selected index of database of databases in the configuration properties */
  private int[] selectedDbDescriptions = {};
  /** selected benefit types for extraction */
  private transient ArrayList selectedBenefitTypes = new ArrayList();
  /** selected event types of the extraction */
  private transient java.util.ArrayList<Object> selectedEventTypes = new ArrayList<Object>();
  /** selected attributes types of the extraction */
  private transient java.util.ArrayList<Object> selectedAttributeTypes = new ArrayList<Object>();
  /** selected relation types of the extraction */
  private transient java.util.ArrayList<Object> selectedRelationTypes = new ArrayList<Object>();
  
  /**
   * These index arrays are not transient, so they survive serialization while the object lists
   * above do not. After loading, the lists are rebuilt by calling the matching init method with
   * these indices.
   */
  private int[] selectedBenefitTypesIndizes = {};
  private int[] selectedEventTypesTypesIndizes = {};
  private int[] selectedAttributeTypesTypesIndizes = {};
  private int[] selectedRelationTypesIndizes = {};

  /** name of destinationSystem SQL script generation is to be targeted at */
  private java.lang.String destinationDatabaseSystem = "";
  /** CSV directory files are to be generated in */
  private java.lang.String dataDirectory = "";
  /** SQL type to be used for long texts */
  private java.lang.String longText = "";
  /** SQL type to be used for short texts */
  private java.lang.String shortText = "";
  /** SQL type to be used for long integers */
  private java.lang.String longInteger = "";
  /** SQL type to be used for keys */
  private java.lang.String keyText = "";
  /** SQL type to be used for target language les */
  private java.lang.String languageText = "";
  /** quote char to be used in generated SQL script */
  private java.lang.String sqlQuoteChar = "";
  /** indicates whether generated SQL script is to be 'PrettyPrinted' */
  private boolean prettyPrint = false;
  /** character encoding to be used in CSV files */
  private java.lang.String encoding = "";
  /** name extension to be used for generated CSV files */
  private java.lang.String extension = "";
  /** character used as quote char in CSV files */
  private java.lang.String csvQuoteChar = "";
  /** character used as element separator */
  private java.lang.String elementSeparator = "";
  /** character used as text separator */
  private java.lang.String separatorText = "";
  /** character used as infield separator */
  private java.lang.String infieldSeparator = "";
  /** string used to mark end of a line in CSV file (e.g. \n, \r, etc.) */
  private java.lang.String linesTerminatedBy = "";
  /** headers needed in CSV files? */
  private boolean headerneeded = true;
  /** substitution of characters used in Compass-Database */
  private boolean characterSubstitution = true;
  /** maximum length of column names in DB */
  private int csvColumnNameLimitation = -1;
  /** Limitation of column count in general attributes file */
  private int formatColCountAttribute = -1;
  /** Limitation of column count in Tariff/Rate files */
  private int formatColCountTariffAttribute = -1;
  /** Limitation of column count in event assessment files */
  private int formatColCountEventAssessment = -1;
  /** Limitation of column count in POS module files */
  private int formatColCountPOSModule = -1;

  /**
   * Private so that the static field above is the only instance created here; setInstance can
   * still replace it, for example with a deserialized copy.
   */
  private Settings() {
  }

  /**
   * Copies every control of the frame into this singleton in one pass. Each getSelectedItem() must
   * be non-null, otherwise the toString() call throws and the settings after it are left
   * unchanged.
   */
  public void applyFromGui(DBExtractJFrame gui) {
    this.setAnalog(gui.getJCheckBoxAnalog().isSelected());
    this.setPosModule(gui.getJCheckBoxPOSModule().isSelected());
    this.setTest(gui.getJCheckBoxTest().isSelected());
    this.setLoadAll(gui.getJCheckBoxLoadAll().isSelected());
    // The slider value is read once because it is used twice: it is stored as the element length
    // limit and it is also the size for a VARCHAR2 long-text type.
    int maxElemLen = gui.getJSliderElementMaxLength().getValue();
    this.setFormatMaxLenOfElement(maxElemLen);
    this.setFormatMaxObjDurTest(gui.getJSliderTestMaxObjects().getValue());
    this.setDataDirectory(gui.getJTextFieldSQLPath().getText());
    this.setEncoding(gui.getJComboBoxEncoding().getSelectedItem().toString());
    this.setExtension(gui.getJComboBoxExtension().getSelectedItem().toString());
    this.setCsvQuoteChar(gui.getJComboBoxQuoteChar().getSelectedItem().toString());
    this.setElementSeparator(gui.getJTextFieldSeparatorElement().getText());
    this.setSeparatorText(gui.getJTextFieldSeparatortext().getText());
    this.setInfieldSeparator(gui.getJTextFieldSeparatorInfield().getText());
    this.setHeaderneeded(gui.getJRadioButtonHeaderNeededYes().isSelected());
    this.setCsvColumnNameLimitation(gui.getJSliderColumnNameLimitation().getValue());
    this.setLinesTerminatedBy(gui.getJComboBoxLinesTerminatedBy().getSelectedItem().toString());
    this.setCharacterSubstitution(gui.getJRadioButtonNameSubstitutionYes().isSelected());
    this.setDestinationDatabaseSystem(gui.getJComboBoxSQLDestinationDatabaseSystem().getSelectedItem().toString());

    String longT = gui.getJComboBoxSQLTypeLongText().getSelectedItem().toString();
    // Only the exact string VARCHAR2 gets a length appended; any other chosen type is stored as it
    // is. Example: with the slider at 4000 the stored type becomes "VARCHAR2(4000)".
    if (longT.equals("VARCHAR2")) {
      longT = longT + "(" + String.valueOf(maxElemLen) + ")";
    }
    this.setLongText(longT);
    this.setShortText(gui.getJComboBoxSQLTypeShortText().getSelectedItem().toString());
    // This combo box supplies the long-integer SQL type despite its generic name.
    this.setLongInteger(gui.getJComboBox1().getSelectedItem().toString());
    this.setKeyText(gui.getJComboBoxSQLTypeKey().getSelectedItem().toString());
    this.setLanguageText(gui.getJComboBoxSQLTypeLanguage().getSelectedItem().toString());
    this.setSqlQuoteChar(gui.getJComboBoxSQLQuoteChar().getSelectedItem().toString());
    this.setPrettyPrint(gui.getJRadioButtonSQLPrettyPrintYes().isSelected());

    this.setFormatColCountAttribute(gui.getJSliderColumnAttribute().getValue());
    // The two generically named sliders feed the tariff column limit and the event assessment
    // column limit, in that order.
    this.setFormatColCountTariffAttribute(gui.getJSlider1().getValue());
    this.setFormatColCountEventAssessment(gui.getJSlider2().getValue());
    this.setFormatColCountPOSModule(gui.getJSliderPOSModule().getValue());

    // toString() also writes the four selection lines to standard output before returning, so this
    // single call prints them twice.
    System.out.println(toString());
  }

  public int getBenefitTypeId() {
    return benefitTypeId;
  }

  /**
   * Gets the csvColumnNameLimitation property
   * @return csvColumnNameLimitation value of the property
   * @uml.property  name="csvColumnNameLimitation"
   */
  public int getCsvColumnNameLimitation() {
    return csvColumnNameLimitation;
  }

  /**
   * Gets the csvQuoteChar property
   * @return csvQuoteChar value of the property
   * @uml.property  name="csvQuoteChar"
   */
  public String getCsvQuoteChar() {
    return csvQuoteChar;
  }

  /**
   * Gets the dataDirectory property
   * @return dataDirectory value of the property
   * @uml.property  name="dataDirectory"
   */
  public String getDataDirectory() {
    return dataDirectory;
  }

  /**
   * Gets the destinationDatabaseSystem property
   * @return destinationDatabaseSystem value of the property
   * @uml.property  name="destinationDatabaseSystem"
   */
  public java.lang.String getDestinationDatabaseSystem() {
    return destinationDatabaseSystem;
  }

  /**
   * Gets the elementSeparator property
   * @return elementSeparator value of the property
   * @uml.property  name="elementSeparator"
   */
  public java.lang.String getElementSeparator() {
    return elementSeparator;
  }

  /**
   * Gets the encoding property
   * @return encoding value of the property
   * @uml.property  name="encoding"
   */
  public java.lang.String getEncoding() {
    return encoding;
  }

  /**
   * Gets the extension property
   * @return extension value of the property
   * @uml.property  name="extension"
   */
  public java.lang.String getExtension() {
    return extension;
  }

  /**
   * Gets the fileName property
   * @return fileName value of the property
   * @uml.property  name="fileName"
   */
  public static String getFileName() {
    return fileName;
  }

  /**
   * Gets the formatColCountAttribute property
   * @return formatColCountAttribute value of the property
   * @uml.property  name="formatColCountAttribute"
   */
  public int getFormatColCountAttribute() {
    return formatColCountAttribute;
  }

  public int getFormatColCountEventAssessment() {
    return formatColCountEventAssessment;
  }

  public int getFormatColCountPOSModule() {
    return formatColCountPOSModule;
  }

  public int getFormatColCountTariffAttribute() {
    return formatColCountTariffAttribute;
  }

  /**
   * Gets the formatMaxLenOfElement property
   * @return formatMaxLenOfElement value of the property
   * @uml.property  name="formatMaxLenOfElement"
   */
  public int getFormatMaxLenOfElement() {
    return formatMaxLenOfElement;
  }

  /**
   * Gets the formatMaxObjDurTest property
   * @return formatMaxObjDurTest value of the property
   * @uml.property  name="formatMaxObjDurTest"
   */
  public int getFormatMaxObjDurTest() {
    return formatMaxObjDurTest;
  }

  /**
   * Gets the infieldSeparator property
   * @return infieldSeparator value of the property
   * @uml.property  name="infieldSeparator"
   */
  public java.lang.String getInfieldSeparator() {
    return infieldSeparator;
  }

  /**
   * Gets the instance property
   * @return instance value of the property
   * @uml.property  name="instance"
   */
  public static Settings getInstance() {
    // Returns whatever instance was last set, which is the eagerly created default until
    // setInstance is called.
    return settings;
  }

  /**
   * Gets the keyText property
   * @return keyText value of the property
   * @uml.property  name="keyText"
   */
  public java.lang.String getKeyText() {
    return keyText;
  }

  /**
   * Gets the languageText property
   * @return languageText value of the property
   * @uml.property  name="languageText"
   */
  public java.lang.String getLanguageText() {
    return languageText;
  }

  /**
   * Gets the linesTerminatedBy property
   * @return linesTerminatedBy value of the property
   * @uml.property  name="linesTerminatedBy"
   */
  public java.lang.String getLinesTerminatedBy() {
    return linesTerminatedBy;
  }

  /**
   * Gets the longInteger property
   * @return longInteger value of the property
   * @uml.property  name="longInteger"
   */
  public java.lang.String getLongInteger() {
    return longInteger;
  }

  /**
   * Gets the longText property
   * @return longText value of the property
   * @uml.property  name="longText"
   */
  public String getLongText() {
    return longText;
  }

  /**
   * Gets the selectedAttributeTypes property
   * @return selectedAttributeTypes value of the property
   * @uml.property  name="selectedAttributeTypes"
   */
  public java.util.ArrayList<Object> getSelectedAttributeTypes() {
    // Returns the live list rather than a copy; it is null after deserialization until
    // initSelectedAttributeTypes runs.
    return selectedAttributeTypes;
  }

  public int[] getSelectedAttributeTypesTypesIndizes() {
    return selectedAttributeTypesTypesIndizes;
  }

    public ArrayList getSelectedBenefitTypes() {
    return selectedBenefitTypes;
  }

    /**
     * Gets the selectedBenefitTypesIndizes property
     * @return selectedBenefitTypesIndizes value of the property
     * @uml.property  name="selectedBenefitTypesIndizes"
     */
    public int[] getSelectedBenefitTypesIndizes() {
      return selectedBenefitTypesIndizes;
    }

    /**
     * Gets the selectedDbDescriptions property
     * @return selectedDbDescriptions value of the property
     * @uml.property  name="selectedDbDescriptions"
     */
    public int[] getSelectedDbDescriptions() {
      return selectedDbDescriptions;
    }

    /**
     * gets list of user selected event types for extraction
     * @return java.util.ArrayList
     * @uml.property  name="selectedEventTypes"
     */
    public java.util.ArrayList<Object> getSelectedEventTypes() {
      return selectedEventTypes;
    }

    /**
     * Gets the selectedEventTypesTypesIndizes property
     * @return selectedEventTypesTypesIndizes value of the property
     * @uml.property  name="selectedEventTypesTypesIndizes"
     */
    public int[] getSelectedEventTypesTypesIndizes() {
      return selectedEventTypesTypesIndizes;
    }

    public java.util.ArrayList<Object> getSelectedRelationTypes() {
    return selectedRelationTypes;
  }

  public int[] getSelectedRelationTypesIndizes() {
    return selectedRelationTypesIndizes;
  }

  /**
   * Gets the separatorText property
   * @return separatorText value of the property
   * @uml.property  name="separatorText"
   */
  public java.lang.String getSeparatorText() {
    return separatorText;
  }

  /**
   * Gets the shortText property
   * @return shortText value of the property
   * @uml.property  name="shortText"
   */
  public java.lang.String getShortText() {
    return shortText;
  }

  /**
   * Gets the sqlQuoteChar property
   * @return sqlQuoteChar value of the property
   * @uml.property  name="sqlQuoteChar"
   */
  public java.lang.String getSqlQuoteChar() {
    return sqlQuoteChar;
  }

  /**
   * Gets the systemId property
   * @return systemId value of the property
   * @uml.property  name="systemId"
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * inits selection of attribute types for extraction from user model
   * @param theIndices
   */
  public void initSelectedAttributeTypes(int[] theIndices) {
    // Indices refer to the current contents of the attribute list model, so they must be applied
    // before that model is rebuilt by a new event selection.
    AttributeTypeListModel alm = AttributeTypeListModel.getInstance();
    this.setSelectedAttributeTypesTypesIndizes(theIndices);

    // The null branch covers a deserialized instance, where transient lists come back as null.
    if (this.getSelectedAttributeTypes() == null) {
      this.setSelectedAttributeTypes(new ArrayList<Object>());
    } else {
      this.getSelectedAttributeTypes().clear();
    }
    for (int i = 0; i < theIndices.length; i++) {
      Object at = alm.getElementAt(theIndices[i]);
      this.getSelectedAttributeTypes().add(at);
    }

  }

  /**
   * reinits the selected benefits to be taken as input for extract
   */
  public void initSelectedBenefitTypes(int[] theIndices) {

    // Clearing before storing the indices keeps the list and the index array from holding
    // different selections.
    if (this.getSelectedBenefitTypes() == null) {
      this.setSelectedBenefitTypes(new ArrayList());
    } else {
      this.getSelectedBenefitTypes().clear();
    }
    this.setSelectedBenefitTypesIndizes(theIndices);
    BenefitTypeListModel blm = BenefitTypeListModel.getInstance();
    // Each index must be valid for the benefit list model; an index out of range there fails
    // before the event list is refreshed.
    for (int i = 0; i < this.getSelectedBenefitTypesIndizes().length; i++) {
      Object bt = blm.getElementAt(this.getSelectedBenefitTypesIndizes()[i]);
      this.getSelectedBenefitTypes().add(bt);
    }
    // reinit eventTypes filtered
    EventTypeListModel etlm = EventTypeListModel.getInstance();
    // The event list depends on the benefit selection: it is reloaded when any benefit is chosen
    // and emptied when none is chosen.
    if (this.getSelectedBenefitTypesIndizes().length > 0) {
      etlm.init();
    } else {
      etlm.removeAllElements();
    }
  }

  /**
   * inits selection of event types for extraction from user model
   * @param theIndices
   */
  public void initSelectedEventTypes(int[] theIndices) {
    // Changing the event selection leads to rebuilding the attribute and relation list models
    // below, so indices stored earlier for those lists may no longer match.
    EventTypeListModel elm = EventTypeListModel.getInstance();
    this.setSelectedEventTypesTypesIndizes(theIndices);

    if (this.getSelectedEventTypes() == null) {
      this.setSelectedEventTypes(new java.util.ArrayList<Object>());
    } else {
      this.getSelectedEventTypes().clear();
    }
    for (int i = 0; i < theIndices.length; i++) {
      Object et = elm.getElementAt(theIndices[i]);
      this.getSelectedEventTypes().add(et);
    }
    // reinit attributes of events filtered
    AttributeTypeListModel alm = AttributeTypeListModel.getInstance();
    // With no event selected, both dependent lists are emptied instead of being reloaded.
    if (theIndices.length > 0) {
      alm.init();
    } else {
      alm.removeAllElements();
    }
    // reinit relations of events filtered
    RelationTypeListModel rlm = RelationTypeListModel.getInstance();
    if (theIndices.length > 0) {
      rlm.init();
    } else {
      rlm.removeAllElements();
    }
  }  

  /**
   * inits selection of relation types for extraction from user model
   * @param theIndices
   */
  public void initSelectedRelationTypes(int[] theIndices) {
    // Relations are a leaf of the selection chain, so no other list model is refreshed here.
    RelationTypeListModel rlm = RelationTypeListModel.getInstance();
    this.setSelectedRelationTypesIndizes(theIndices);

    if (this.getSelectedRelationTypes() == null) {
      this.setSelectedRelationTypes(new java.util.ArrayList<Object>());
    } else {
      this.getSelectedRelationTypes().clear();
    }
    for (int i = 0; i < theIndices.length; i++) {
      Object at = rlm.getElementAt(theIndices[i]);
      this.getSelectedRelationTypes().add(at);
    }
  }  

  /**
   * Gets the analog property
   * @return analog value of the property
   * @uml.property  name="analog"
   */
  public boolean isAnalog() {
    return analog;
  }

  /**
   * Gets the characterSubstitution property
   * @return characterSubstitution value of the property
   * @uml.property  name="characterSubstitution"
   */
  public boolean isCharacterSubstitution() {
    return characterSubstitution;
  }

  /**
   * Gets the headerneeded property
   * @return headerneeded value of the property
   * @uml.property  name="headerneeded"
   */
  public boolean isHeaderneeded() {
    return headerneeded;
  }

  /**
   * Gets the loadAll property
   * @return loadAll value of the property
   * @uml.property  name="loadAll"
   */
  public boolean isLoadAll() {
    return loadAll;
  }

  /**
   * Gets the posModule property
   * @return posModule value of the property
   * @uml.property  name="posModule"
   */
  public boolean isPosModule() {
    return posModule;
  }

  /**
   * Gets the prettyPrint property
   * @return prettyPrint value of the property
   * @uml.property  name="prettyPrint"
   */
  public boolean isPrettyPrint() {
    return prettyPrint;
  }

  /**
   * Gets the test property
   * @return test value of the property
   * @uml.property  name="test"
   */
  public boolean isTest() {
    return test;
  }

  /**
   * Gets the iterator on the selected db description elements
   * @return java.util.Iterator
   * @uml.property  name="selectedDbDescriptionIterator"
   */
  public Iterator selectDbDescriptionIterator() {
    // Builds a fresh list on each call, so removing through the returned iterator does not change
    // the stored indices. Each element must be a DBDescription, or the cast fails.
    DatabaseListModel dlm = DatabaseListModel.getInstance();
    int[] theIndices = this.getSelectedDbDescriptions();

    ArrayList<Object> coll = new ArrayList<Object>();
    for (int i = 0; i < theIndices.length; i++) {
      DBDescription desci = (DBDescription) dlm.getElementAt(theIndices[i]);
      coll.add(desci);
    }
    return coll.iterator();
  }

  /**
   * Sets the analog property
   * @param analog
   * @uml.property  name="analog"
   */
  public void setAnalog(boolean analog) {
    this.analog = analog;
  }

  /**
   * Sets the characterSubstitution property
   * @param characterSubstitution
   * @uml.property  name="characterSubstitution"
   */
  public void setCharacterSubstitution(boolean characterSubstitution) {
    this.characterSubstitution = characterSubstitution;
  }

  /**
   * Sets the csvColumnNameLimitation property
   * @param csvColumnNameLimitation
   * @uml.property  name="csvColumnNameLimitation"
   */
  public void setCsvColumnNameLimitation(int csvColumnNameLimitation) {
    this.csvColumnNameLimitation = csvColumnNameLimitation;
  }

  /**
   * Sets the csvQuoteChar property
   * @param csvQuoteChar
   * @uml.property  name="csvQuoteChar"
   */
  public void setCsvQuoteChar(String csvQuoteChar) {
    this.csvQuoteChar = csvQuoteChar;
  }

  /**
   * Sets the dataDirectory property
   * @uml.property  name="dataDirectory"
     * @param dataDirectory
   */
  public void setDataDirectory(String dataDirectory) {
    this.dataDirectory = dataDirectory;
  }

  /**
   * Sets the destinationDatabaseSystem property
   * @param destinationDatabaseSystem
   * @uml.property  name="destinationDatabaseSystem"
   */
  public void setDestinationDatabaseSystem(java.lang.String destinationDatabaseSystem) {
    this.destinationDatabaseSystem = destinationDatabaseSystem;
  }

  /**
   * Sets the elementSeparator property
   * @param elementSeparator
   * @uml.property  name="elementSeparator"
   */
  public void setElementSeparator(java.lang.String elementSeparator) {
    this.elementSeparator = elementSeparator;
  }

  /**
   * Sets the encoding property
   * @param encoding
   * @uml.property  name="encoding"
   */
  public void setEncoding(java.lang.String encoding) {
    this.encoding = encoding;
  }

  /**
   * Sets the extension property
   * @param extension
   * @uml.property  name="extension"
   */
  public void setExtension(java.lang.String extension) {
    this.extension = extension;
  }

  /**
   * Sets the fileName property
   * @param fileName
   * @uml.property  name="fileName"
   */
  private static void setFileName(String fileName) {
    Settings.fileName = fileName;
  }

  /**
   * Sets the formatColCountAttribute property
   * @param formatColCountAttribute
   * @uml.property  name="formatColCountAttribute"
   */
  public void setFormatColCountAttribute(int formatColCountAttribute) {
    this.formatColCountAttribute = formatColCountAttribute;
  }

  /**
   * Sets the formatColCountEventAssessment property
   */
  public void setFormatColCountEventAssessment(int formatColCountEventAssessment) {
    this.formatColCountEventAssessment = formatColCountEventAssessment;
  }

  /**
   * Sets the formatColCountPOSModule property
   */
  public void setFormatColCountPOSModule(int formatColCountPOSModule) {
    this.formatColCountPOSModule = formatColCountPOSModule;
  }

  /**
   * Sets the formatColCountTariffAttribute property
   */
  public void setFormatColCountTariffAttribute(int formatColCountTariffAttribute) {
    this.formatColCountTariffAttribute = formatColCountTariffAttribute;
  }

  /**
   * Sets the formatMaxLenOfElement property
   * @param formatMaxLenOfElement
   * @uml.property  name="formatMaxLenOfElement"
   */
  public void setFormatMaxLenOfElement(int formatMaxLenOfElement) {
    this.formatMaxLenOfElement = formatMaxLenOfElement;
  }

  /**
   * Sets the formatMaxObjDurTest property
   * @param formatMaxObjDurTest
   * @uml.property  name="formatMaxObjDurTest"
   */
  public void setFormatMaxObjDurTest(int formatMaxObjDurTest) {
    this.formatMaxObjDurTest = formatMaxObjDurTest;
  }

  /**
   * Sets the headerneeded property
   * @param headerneeded
   * @uml.property  name="headerneeded"
   */
  public void setHeaderneeded(boolean headerneeded) {
    this.headerneeded = headerneeded;
  }

  /**
   * Sets the infieldSeparator property
   * @param infieldSeparator
   * @uml.property  name="infieldSeparator"
   */
  public void setInfieldSeparator(java.lang.String infieldSeparator) {
    this.infieldSeparator = infieldSeparator;
  }

  /**
   * Sets the instance property
   * @param settings
   * @uml.property  name="instance"
   */
  public static void setInstance(Settings settings) {
    // Replaces the singleton for all callers of getInstance, for example with settings read back
    // from the settings file.
    Settings.settings = settings;
  }

  /**
   * Sets the keyText property
   * @param keyText
   * @uml.property  name="keyText"
   */
  public void setKeyText(java.lang.String keyText) {
    this.keyText = keyText;
  }

  /**
   * Sets the languageText property
   * @param languageText
   * @uml.property  name="languageText"
   */
  public void setLanguageText(java.lang.String languageText) {
    this.languageText = languageText;
  }

  /**
   * Sets the linesTerminatedBy property
   * @param linesTerminatedBy
   * @uml.property  name="linesTerminatedBy"
   */
  public void setLinesTerminatedBy(java.lang.String linesTerminatedBy) {
    this.linesTerminatedBy = linesTerminatedBy;
  }

  /**
   * Sets the loadAll property
   * @param loadAll
   * @uml.property  name="loadAll"
   */
  public void setLoadAll(boolean loadAll) {
    this.loadAll = loadAll;
  }

  /**
   * Sets the longInteger property
   * @param longInteger
   * @uml.property  name="longInteger"
   */
  public void setLongInteger(java.lang.String longInteger) {
    this.longInteger = longInteger;
  }

  /**
   * Sets the longText property
   * @param longText
   * @uml.property  name="longText"
   */
  public void setLongText(String longText) {
    this.longText = longText;
  }

  /**
   * Sets the posModule property
   * @param posModule
   * @uml.property  name="posModule"
   */
  public void setPosModule(boolean posModule) {
    this.posModule = posModule;
  }

  /**
   * Sets the prettyPrint property
   * @param prettyPrint
   * @uml.property  name="prettyPrint"
   */
  public void setPrettyPrint(boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
  }

  /**
   * Sets the selectedAttributeTypes property
   * @param selectedAttributeTypes
   * @uml.property  name="selectedAttributeTypes"
   */
  public void setSelectedAttributeTypes(java.util.ArrayList<Object> selectedAttributeTypes) {
    this.selectedAttributeTypes = selectedAttributeTypes;
  }

  /**
   * Sets the selectedAttributeTypesTypesIndizes property
   */
  public void setSelectedAttributeTypesTypesIndizes(int[] selectedAttributeTypesTypesIndizes) {
    this.selectedAttributeTypesTypesIndizes = selectedAttributeTypesTypesIndizes;
  }

  /**
   * Sets the selectedBenefitTypes property
   * @param selectedBenefitTypes
   * @uml.property  name="selectedBenefitTypes"
   */
  public void setSelectedBenefitTypes(java.util.ArrayList selectedBenefitTypes) {
    this.selectedBenefitTypes = selectedBenefitTypes;
  }

  /**
   * Sets the selectedBenefitTypesIndizes property
   * @param selectedBenefitTypesIndizes
   * @uml.property  name="selectedBenefitTypesIndizes"
   */
  public void setSelectedBenefitTypesIndizes(int[] selectedBenefitTypesIndizes) {
    this.selectedBenefitTypesIndizes = selectedBenefitTypesIndizes;
  }

  /**
   * Sets the selectedDbDescriptions property
   * @param selectedDbDescriptions
   * @uml.property  name="selectedDbDescriptions"
   */
  public void setSelectedDbDescriptions(int[] selectedDbDescriptions) {
    this.selectedDbDescriptions = selectedDbDescriptions;
  }

  /**
   * sets the user selected event types for extraction
   * @param selectedEventTypes
   * @uml.property  name="selectedEventTypes"
   */
  public void setSelectedEventTypes(java.util.ArrayList<Object> selectedEventTypes) {
    this.selectedEventTypes = selectedEventTypes;
  }

  /**
   * Sets the selectedEventTypesTypesIndizes property
   * @param selectedEventTypesTypesIndizes
   * @uml.property  name="selectedEventTypesTypesIndizes"
   */
  public void setSelectedEventTypesTypesIndizes(int[] selectedEventTypesTypesIndizes) {
    this.selectedEventTypesTypesIndizes = selectedEventTypesTypesIndizes;
  }

  /**
   * Sets the selectedRelationTypes property
   */
  public void setSelectedRelationTypes(java.util.ArrayList<Object> selectedRelationTypes) {
    this.selectedRelationTypes = selectedRelationTypes;
  }

  /**
   * Sets the selectedRelationTypesIndizes property
   */
  public void setSelectedRelationTypesIndizes(int[] selectedRelationTypesIndizes) {
    this.selectedRelationTypesIndizes = selectedRelationTypesIndizes;
  }

  /**
   * Sets the separatorText property
   * @param separatorText
   * @uml.property  name="separatorText"
   */
  public void setSeparatorText(java.lang.String separatorText) {
    this.separatorText = separatorText;
  }

  /**
   * Sets the shortText property
   * @param shortText
   * @uml.property  name="shortText"
   */
  public void setShortText(java.lang.String shortText) {
    this.shortText = shortText;
  }

  /**
   * Sets the sqlQuoteChar property
   * @param sqlQuoteChar
   * @uml.property  name="sqlQuoteChar"
   */
  public void setSqlQuoteChar(java.lang.String sqlQuoteChar) {
    this.sqlQuoteChar = sqlQuoteChar;
  }

  /**
   * Sets the systemId property
   * @param systemId
   * @uml.property  name="systemId"
   */
  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  /**
   * Sets the test property
   * @param test
   * @uml.property  name="test"
   */
  public void setTest(boolean test) {
    this.test = test;
  }

  /**
   * toString overwrites Object.toString
   * for logging output
   * @return String
   */
  @Override
  public String toString() {

      // Indices are boxed into lists only so that they print as "[1, 3]" instead of an array
      // identity.
      ArrayList dbIndizes = new ArrayList();
      ArrayList bnIndizes = new ArrayList();
      ArrayList etIndizes = new ArrayList();
      ArrayList atIndizes = new ArrayList();
      ArrayList rlIndizes = new ArrayList();

      for (int i = 0; i < this.selectedDbDescriptions.length; i++) {
          dbIndizes.add(new Integer(this.selectedDbDescriptions[i]));
      }
        for (int i = 0; i < this.selectedBenefitTypesIndizes.length; i++) {
          bnIndizes.add(new Integer(this.selectedBenefitTypesIndizes[i]));
      }
      for (int i = 0; i < this.selectedEventTypesTypesIndizes.length; i++) {
          etIndizes.add(new Integer(this.selectedEventTypesTypesIndizes[i]));
      }
      for (int i = 0; i < this.selectedAttributeTypesTypesIndizes.length; i++) {
          atIndizes.add(new Integer(this.selectedAttributeTypesTypesIndizes[i]));
      }
      for (int i = 0; i < this.selectedRelationTypesIndizes.length; i++) {
          rlIndizes.add(new Integer(this.selectedRelationTypesIndizes[i]));
      }

      // If toString() runs before the transient lists are restored after deserialization, these
      // lines throw a NullPointerException.
      System.out.println("Benefits:       " + bnIndizes.toString() + " " + this.selectedBenefitTypes.toString());
      System.out.println("Events:         " + etIndizes.toString() + " " + this.selectedEventTypes.toString());
      System.out.println("Attributes:     " + atIndizes.toString() + " " + this.selectedAttributeTypes.toString());
      System.out.println("Relations:      " + rlIndizes.toString() + " " + this.selectedRelationTypes.toString());

      return "SystemId:       " + this.systemId + "\n" +
        "DatabasesIndex: " + dbIndizes.toString() + "\n" +
        "Benefits:       " + bnIndizes.toString() + " " + this.selectedBenefitTypes.toString() + "\n" +
        "Events:         " + etIndizes.toString() + " " + this.selectedEventTypes.toString() + "\n" +
        "Attributes:     " + atIndizes.toString() + " " + this.selectedAttributeTypes.toString() + "\n" +
        "Relations:      " + rlIndizes.toString() + " " + this.selectedRelationTypes.toString() + "\n" +
        "Analog:         " + this.analog  +  "\n"+
        "POSModule:      " + this.posModule  +  "\n"+
        "Test            " + this.test  +  "\n"+
        "initialLoad All " + this.loadAll  +  "\n"+
        "DBSystem:       " + this.destinationDatabaseSystem +  "\n"+
        "DataDir:\t       " + this.dataDirectory +  "\n"+
        "LongText:       " + this.longText +  "\n"+
        "ShortText:      " + this.shortText +  "\n"+
        "LongInt:        " + this.longInteger +  "\n"+
        "Key:            " + this.keyText +  "\n"+
        "Language:       " + this.languageText +  "\n"+
        "SQL Quote Char: " + this.sqlQuoteChar +  "\n"+
        "PrettyPrint:    " + this.prettyPrint +  "\n"+
        "Encoding:       " + this.encoding +  "\n"+
        "Extension:      " + this.extension +  "\n"+
        "CSV Quote Char: " + this.csvQuoteChar +  "\n"+
        "Element Sep:    " + this.elementSeparator +  "\n"+
        "Sep. Text:      " + this.separatorText +  "\n"+
        "Infield Sep:    " + this.infieldSeparator +  "\n"+
        "Lines TermBy:   " + this.linesTerminatedBy +  "\n"+
        "Header needed:  " + this.headerneeded +  "\n"+
        "Char Subst:     " + this.characterSubstitution +  "\n"+
        "CSV ColNameLim: " + this.csvColumnNameLimitation +  "\n"+
        "ColCount Attr:  " + this.formatColCountAttribute +  "\n"+
        "ColCount TAR:   " + this.formatColCountTariffAttribute +  "\n"+
        "ColCount EVENT: " + this.formatColCountEventAssessment +  "\n"+
        "ColCount POS:   " + this.formatColCountPOSModule +  "\n"+
        "maxObjTest:     " + this.formatMaxObjDurTest +  "\n"+
        "maxLen Element: " + this.formatMaxLenOfElement +
        "\n";


  }

}

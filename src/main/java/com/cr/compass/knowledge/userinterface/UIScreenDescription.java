/*
 * Persistent description of one user-interface screen: its size, a grouping value and a POS
 * sub-screen flag live in the micro-attribute container, and everything else is reached through
 * relations held by the object manager (content group, button group, next screen, condition, text,
 * help reference, context source object description, POS assessment methods). Rendering starts at
 * createScreenDescription, which first checks visibility and then builds a screen element around
 * the button row from createButtonRowDescription and the content group's own XML, registering
 * commands with the TransientWorld as it goes. deepCopy rebuilds the same relation graph in a
 * destination object manager for a target source type. initFields must have set the
 * micro-attribute container before any setter runs, because every setter writes through
 * getMicroAttributes().
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Literal;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.userinterface.POSScreen;
import com.cr.compass.operational.userinterface.PreviewTransientWorld;
import com.cr.compass.operational.userinterface.ResultScreen;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.ScreenCommandConstants;
import com.cr.compass.operational.userinterface.SearchScreen;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import java.awt.ComponentOrientation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This is a screen. It represents its contents as well as attributes and
 * layout and conditions.
 */
public class UIScreenDescription extends PersistentObject implements
		UIConditionElement, UIDescriptionConstants {

	/**
	 * Mirrored in micro-attribute int slots 0 (width) and 1 (height). createScreenDescription
	 * emits them only when both are positive.
	 */
	private int	width, height;

	/**
	 * Mirrored in micro-attribute int slot 2 and loaded by initFields.
	 */
	private int	grouping;

	/**
	 * Mirrored in micro-attribute boolean slot 0.
	 */
	private boolean showPOSSubScreens;
	public boolean isShowPOSSubScreens() {
		return showPOSSubScreens;
	}

	/**
	 * Writes both the field and the micro attribute so the persisted value matches the in-memory
	 * one. Requires initFields to have installed the container.
	 */
	public void setShowPOSSubScreens(boolean showPOSSubScreens) {
		this.showPOSSubScreens = showPOSSubScreens;
		getMicroAttributes().setBoolean(0, showPOSSubScreens);
	}

	public boolean visited = false;

	/**
	 * Passes when no condition relation exists or the world is not a Screen, since only a Screen
	 * supplies an evaluation context. Otherwise only a BoolValue result counts, so a null or
	 * non-boolean literal hides the screen.
	 */
	@Override
	public boolean checkCondition(TransientWorld parentWorld) {
		boolean ret = true;
		ValueDescription conditionValueDescription = getConditionValueDescription(parentWorld
				.getObjectManager());
		if (conditionValueDescription != null
				&& parentWorld instanceof Screen) {
			Literal l = conditionValueDescription
					.evaluate(((Screen) parentWorld).getEvaluationContext());
			if (l instanceof BoolValue) {
				ret = ((BoolValue) l).getValue();
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Appends one navigation description per applicable button of the button group to
	 * dialogDescription. Each emitted button also registers its command number with parentWorld,
	 * so the world's command table grows by one entry per emitted button. The same turbo and skip
	 * rules are repeated in createButtonRowDescription and must be kept in step with it.
	 */
	public void createButtonNavigationDescription(TransientWorld parentWorld,
			RexXML dialogDescription) {

		if (JLog.isTraceInfo()) { JLog.info( 4, LogTextConstantsUI.SCREEN_CREATE_BUTTONNAVIGATION, this ); }

		ObjectManager objectManager = parentWorld.getObjectManager();
		// Don't display anything if there's no button group
		UIGroupDescription buttons = getUIButtonGroupDescription( objectManager );
		if( buttons != null ) {
			boolean turbo = false;
			// For a first-vote proposal turbo is on, unless the current source type generates cases;
			// otherwise the TURBO property decides.
			if( parentWorld.getProposal() != null && parentWorld.getProposal().isFirstVote() ) {
				turbo = true;
				if( parentWorld.getProposal().getCurrentSource() != null && parentWorld.getProposal().getCurrentSource().getSourceType() != null ) {
					if( parentWorld.getProposal().getCurrentSource().getSourceType().isCaseGenerating() ) {
						turbo = false;
					}
				}
			} 
			else {
				// A missing TURBO property means turbo off. The comparison ignores case, so "TRUE"
				// also turns it on.
				if( (PropertyLoader.getInstance().getProperty( "TURBO" ) != null) && (PropertyLoader.
					getInstance().getProperty( "TURBO" ).equalsIgnoreCase( "true" )) ) {
					turbo = true;
				}
			}
				
			// Each element is cast to UIButtonDescription, so the button group must hold buttons
			// only.
			Iterator it = buttons.getElementDescriptions( objectManager );
			while ( it.hasNext() ) {
				boolean done = false;
				UIButtonDescription button = (UIButtonDescription) ((UIElementDescription) it
						.next());
				// On the first visible screen of a sequence, PREVIOUSSCREEN is never emitted.
				if (parentWorld.isThisTheFirstVisibleScreenInThisSequence() && button
						.getCommandNr() == ScreenCommandConstants.PREVIOUSSCREEN) {
					if (JLog.isTraceInfo()) { JLog.info( 4, LogTextConstantsUI.SCREEN_FIRST_ONE, this ); }
				} else {

					// skip buttons that don't apply in the current state
					if ((((!turbo) && button.getCommandNr() == ScreenCommandConstants.TURBO) ||
						 button.getCommandNr() == ScreenCommandConstants.POSCANCEL)			||
						( button.getCommandNr() == ScreenCommandConstants.GOTO_TECH && ( ( parentWorld.getProposal() == null) || ( !parentWorld.getProposal().isFirstVote() ) ||
										( parentWorld.getProposal().getCurrentSource() == null                          ) ||
										( parentWorld.getProposal().getCurrentSource().getSourceType() == null          ) ||
										( parentWorld.getProposal().getCurrentSource().getSourceType().isCaseGenerating() )
							    ) )
					   ) {
						// Skipped buttons are TURBO when turbo is off, every POSCANCEL, and
						// GOTO_TECH unless the proposal is a first vote whose current source type
						// exists and is not case-generating. Example: on a first vote with a
						// case-generating source, turbo is false, so both TURBO and GOTO_TECH are
						// left out.
						done = true;
					}

					if (!done) {
						String name = "";
						String help = "";
						RexXML item = new RexXML("item");
						item.addXMLAttribute("name",
								getName(parentWorld.getCurrentLocale()));
						// The returned command id is prefixed with "_" to form the XML id.
						Integer id = parentWorld.addCommand(button
								.getCommandNr(), name, help);
						item.addXMLAttribute("id", "_" + id.toString());
						dialogDescription.addElement(button
								.createNavigationDescription(parentWorld));
					}
				}
			}
		}
	}

	/**
	 * Returns null when the screen has no button group, otherwise a buttonRow element. The first
	 * flag limits the IGNORE_WARNINGS button to the first section that is rendered.
	 */
	public RexXML createButtonRowDescription(TransientWorld parentWorld, boolean first) {

		
		RexXML res = null;
		if (JLog.isTraceInfo()) { JLog.info( 4, LogTextConstantsUI.SCREEN_CREATE_BUTTONROW, this ); }


		ObjectManager objectManager = parentWorld.getObjectManager();
		// Don't display anything if there's no button group
		UIGroupDescription buttons = getUIButtonGroupDescription(objectManager);
		if (buttons != null) {
			boolean turbo = false;

			// Turbo is decided as in createButtonNavigationDescription()
			if( parentWorld.getProposal() != null && parentWorld.getProposal().isFirstVote() ) {
				turbo = true;
				if( parentWorld.getProposal().getCurrentSource() != null && parentWorld.getProposal().getCurrentSource().getSourceType() != null ) {
					if( parentWorld.getProposal().getCurrentSource().getSourceType().isCaseGenerating() ) {
						turbo = false;
					}
				}
			} 
			else {
				if( (PropertyLoader.getInstance().getProperty( "TURBO" ) != null) && (PropertyLoader.
					getInstance().getProperty( "TURBO" ).equalsIgnoreCase( "true" )) ) {
					turbo = true;
				}
			}
				
			// Pretty printing and fixed id and name attributes are set once on the container.
			// Every button below is added as a child.
			res = new RexXML("buttonRow");
			res.setPrettyPrint(true);
			res.addXMLAttribute("id", "buttonRow");
			res.addXMLAttribute("name", "buttonRow");
			UIButtonDescription button;
			// Holds the last regular button that was emitted, either from the default branch or
			// from an accepted GOTO_TECH. Stays null when only special buttons were produced.
			RexXML okButton = null;
			
			Iterator it = buttons.getElementDescriptions(objectManager);
			while (it.hasNext()) {
				button = (UIButtonDescription) ((UIElementDescription) it.next());
				if (parentWorld.isThisTheFirstVisibleScreenInThisSequence() &&
					  button.getCommandNr() == ScreenCommandConstants.PREVIOUSSCREEN) {
					if (JLog.isTraceInfo()) { JLog.info( 4, LogTextConstantsUI.SCREEN_FIRST_ONE, this ); }
				} else {
					// TURBO is dropped when turbo is off, as in the navigation list.
					if (!((!turbo) && (button.getCommandNr() == ScreenCommandConstants.TURBO))) {
						// On a search screen, SEARCHOK is shown only when the search produced
						// at least one candidate.
						if (parentWorld instanceof SearchScreen
								&& button.getCommandNr() == ScreenCommandConstants.SEARCHOK) {
							// The candidate array is dereferenced directly, so a search screen
							// must already carry a search result when it is rendered.
							if (((SearchScreen) parentWorld).getSearchResult()
									.getCandidates().length > 0)
								res.addElement(button
										.createButtonRowDescription(parentWorld));
						} else {
							// In POS mode, CANCEL is emitted only on POS screens that allow
							// cancel and whose group has no POSCANCEL button of its own. It is
							// emitted temporarily renumbered to POSCANCEL and then restored to CANCEL.
							// Restoring it matters because the button object is shared across
							// renderings. Outside POS mode, CANCEL falls through to the default
							// branch below.
							if((button.getCommandNr()==ScreenCommandConstants.CANCEL) && parentWorld.isPosMode()) {
								if (isThisAPOSScreenWithCancel(objectManager)) {
									if (containsPOSCancelButtons(objectManager,
											buttons)) {
										button
												.setCommandNr(ScreenCommandConstants.CANCEL);
									} else {
										button
												.setCommandNr(ScreenCommandConstants.POSCANCEL);
										res
												.addElement(button
														.createButtonRowDescription(parentWorld));
										button
												.setCommandNr(ScreenCommandConstants.CANCEL);
									}
								}
							} else	if (button.getCommandNr() == ScreenCommandConstants.SEARCHAGAIN) {
								// With no sub-locales a single SEARCHAGAIN button is emitted.
								// Otherwise there is one per locale, labelled with the button's
								// name in the current locale followed by that locale's UI name.
								// Example: with three locales, three SEARCHAGAIN buttons are
								// emitted.
								if (LanguageManager.getSubLocaleCount() == 0) {
									res.addElement(button
											.createButtonRowDescription(parentWorld));
								} else {
									Iterator locals;
									Locale global = parentWorld
											.getCurrentLocale();
									String name;

									locals = LanguageManager
											.getAllLocales();
									while (locals.hasNext()) {
										Locale current = (Locale) locals.next();
										name = LanguageManager.getUIName(current,
												global);
										res
												.addElement(button
														.createButtonRowDescription(
																parentWorld,
																button.getName(global)
																		+ " " + name,
																name));
									}
								}
							} else if (button.getCommandNr() == ScreenCommandConstants.GOTO_TECH) {
								// Same GOTO_TECH rule as in the navigation list: only on a first
								// vote whose current source type is present and not
								// case-generating.
								if (parentWorld.getProposal() != null 
									&& parentWorld.getProposal().isFirstVote() && 
									(parentWorld.getProposal().getCurrentSource() != null
									&& parentWorld.getProposal().getCurrentSource().getSourceType() != null
									&& !parentWorld.getProposal().getCurrentSource().getSourceType().isCaseGenerating())
									) {
									okButton = button
											.createButtonRowDescription(parentWorld);
									res.addElement(okButton);
								}
							} else {
								// Every other command lands here, including CANCEL outside POS
								// mode, and it counts as a regular button for the IGNORE_WARNINGS
								// decision.
								okButton = button
										.createButtonRowDescription(parentWorld);
								res.addElement(okButton);
							}
						}
					}
				}

			}

			// Only the first row gets the extra IGNORE_WARNINGS button, and only if some regular button
			// was emitted. Its id comes from the world's command table on a Screen and from this
			// screen's id otherwise.
			if ((okButton != null) && first)
			{
				String name = "";
				String help = "";
				RexXML ignoreWarningsButton = new QuoteSafeXML("button");
				ignoreWarningsButton.setPrettyPrint(true);
				ignoreWarningsButton.addXMLAttribute("name", CP.getText( 16215 ) );
				// The commandid value is a fixed literal. The registered command below is what the
				// generated id resolves to.
				ignoreWarningsButton.addXMLAttribute("commandid", "13");
				// On a Screen the button gets a freshly registered IGNORE_WARNINGS command id. On
				// any other world no command is registered and the id falls back to this screen's
				// persistent id.
				if (parentWorld instanceof Screen) {
					Integer id = parentWorld.addCommand(
							ScreenCommandConstants.IGNORE_WARNINGS, name, help);
					ignoreWarningsButton.addXMLAttribute("id", "_" + id.toString());
				} else {
					ignoreWarningsButton.addXMLAttribute("id", "_" + getId()
							.toString());
				}
				RexXML position = new RexXML("position");
				position.addXMLAttribute("relXPosition", "1");
				position.addXMLAttribute("relXPosition", "100");
				ignoreWarningsButton.addElement(position);
				res.addElement(ignoreWarningsButton);
			}
			
			// On grouped POS screens whose parent POS request was cancelled, an unlabelled
			// POSUNCANCEL button is appended.
			if (((parentWorld != null) && (parentWorld instanceof Screen)) && (!(parentWorld instanceof  ResultScreen)) && (!(parentWorld instanceof SearchScreen))) {
				// In POS mode the proposal is dereferenced without a null check, so it must be
				// present.
				if (parentWorld.isPosMode() && (parentWorld.getProposal()).isGroupScreens()) {
					Screen screen = (Screen) parentWorld;
					if (screen.getParent() != null) {
						if (screen.getParent() instanceof POSScreen) {
							POSScreen posScreenParent = (POSScreen) screen.getParent();
						
							if ((posScreenParent.getPosRequest() != null) && 
									(posScreenParent.getPosRequest()).isCancelled()) {
								RexXML posUncancelButton = new QuoteSafeXML("button");
								posUncancelButton.setPrettyPrint(true);
								posUncancelButton.addXMLAttribute("name", "");
								posUncancelButton.addXMLAttribute("commandid", "402");
								// The command is registered even though the button has no label,
								// so the client can still send POSUNCANCEL back through this id.
								Integer id = parentWorld.addCommand(ScreenCommandConstants.POSUNCANCEL, "", "");
								posUncancelButton.addXMLAttribute("id", "_" + id.toString());
								RexXML position = new RexXML("position");
								position.addXMLAttribute("relXPosition", "1");
								position.addXMLAttribute("relXPosition", "100");
								posUncancelButton.addElement(position);
								res.addElement(posUncancelButton);
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Adds one item per locale known to LanguageManager. Each item registers a SETLANGUAGE command
	 * named after the locale's UI name, as rendered in the current locale, and the current
	 * locale's item carries default="true".
	 */
	public void createLanguageSetting(TransientWorld parentWorld,
			RexXML dialogDescription) {

		if (JLog.isTraceInfo()) { JLog.info( 4, LogTextConstantsUI.SCREEN_CREATE_LANGUAGE, this ); }

		Iterator locals;
		Locale global = parentWorld.getCurrentLocale();
		String name;
		Locale def = global;

		locals = LanguageManager.getAllLocales();
		// Every locale gets a SETLANGUAGE entry. The current locale is marked as the default.
		while (locals.hasNext()) {
			Locale current = (Locale) locals.next();
			RexXML item = new RexXML("item");
			name = LanguageManager.getUIName(current, global);
			item.addXMLAttribute("name", name);
			Integer id = parentWorld.addCommand(ScreenCommandConstants.SETLANGUAGE,
					name, "");
			item.addXMLAttribute("id", "_" + id.toString());
			if (current.equals(def))
				item.addXMLAttribute("default", "true");
			dialogDescription.addElement(item);
		}
	}

	/**
	 * Returns null when willCreateSomethingVisible fails or when there is no content group. The
	 * text element, if given, becomes the first child. The section flag is passed as first to
	 * createButtonRowDescription, so only a section rendered with it set gets the IGNORE_WARNINGS
	 * button.
	 */
	public RexXML createScreenDescription(TransientWorld parentWorld, RexXML text, boolean section) {
		
		if (JLog.isTraceInfo()) { JLog.info( LogTextConstantsUI.START_CREATE_SCREEN, this, 1 ); }

		ObjectManager objectManager = parentWorld.getObjectManager();

		// This check treats a screen without a content group as not visible.
		if (!willCreateSomethingVisible(parentWorld)) {
			if (JLog.isTraceInfo()) { JLog.info( LogTextConstantsUI.END_CREATE_SCREEN, this, -1 ); }
			return null;
		}

		// for casePrint
		Proposal proposal=null;
		// These locals collect case-print data from the Screen's relations. id stays "_" unless a
		// relation with an additional list group is found, in which case it becomes "___".
		CaseObject co =null;
		List listCat = new ArrayList();
		boolean containsCase = false;
		String id = "_";
		String name = null;
		
		if (parentWorld instanceof Screen) {
			Screen screen = (Screen) parentWorld;
			proposal = screen.getProposal();
			co = screen.getContextObject();
			name = screen.getDisplayString();
		
			// Relations are counted only up to the first one that has an additional list group,
			// because the loop breaks there. containsCase is set by any relation counted so far
			// whose case object type relation has id 25.
			int relationSize = 0;
			Iterator it = screen.getAllRelations().iterator();
			while(it.hasNext()){
				relationSize++;
				UIRelationDescription rel = (UIRelationDescription) it.next();
				if ((rel.getCaseObjectTypeRelation(objectManager) != null) && rel.getCaseObjectTypeRelation(objectManager).getIdInt() == 25)
					containsCase = true;
				if (rel.getAdditionalListGroup(objectManager) == null)
					continue;
				else {
					id = "___";
					
					// Scans the input group for a selection whose source attribute's case
					// attribute type id is 900. From its entries, which must form a ListValue, it
					// collects every CaseAttributeType referenced through a DBReferenceValue. done
					// only ends the scan after the current selection's entries have all been read.
					Iterator it2 = rel.getInputGroup(objectManager).getElementDescriptions(objectManager);
					boolean done = false;
					while(it2.hasNext() && !done) {
						UIElementDescription des = (UIElementDescription)it2.next();
						if (des instanceof UISelectionDescription) {
							UISelectionDescription selection = (UISelectionDescription)des;
							int sourceAttr = selection.getSourceAttributeDescription(objectManager).getCaseAttributeType(objectManager).getIdInt();
							if (sourceAttr == 900) {
								ValueDescription entrysValueDescription = selection.getEntrysValueDescription(objectManager);
								if (entrysValueDescription instanceof ListValue) {
									Iterator it3 = ((ListValue) entrysValueDescription).getElements(objectManager);
									while(it3.hasNext()) {
										Value value = (Value) it3.next();
										if (value instanceof DBReferenceValue) {
											IDBEntry entry = ((DBReferenceValue)value).getDBEntry(objectManager);
											if (entry instanceof CaseAttributeType) {
												listCat.add((CaseAttributeType)entry);
												done = true;
											}
										} 
									}
								}
							}
						}
					} // end while
					break;
				}
			}
			// Example: relations [R1 with id 25 and no list group, R2 with a list group] give
			// relationSize 2, so containsCase is reset, and id becomes "___", which selects the
			// list branch below.
			if (containsCase && relationSize > 1)
				containsCase = false;
		} else {
			name = getName( parentWorld.getCurrentLocale() );
		}

		// Resets the world's element counter so the elements rendered for this screen are counted
		// from zero.
		parentWorld.setElementCount(0);
		RexXML sectionDiv = new QuoteSafeXML("screen");
		sectionDiv.setPrettyPrint(true);
		if (text != null) {
			sectionDiv.addElement(text);
		}
		
		//for casePrint
		
		if (parentWorld.isCasePrint() && id.equals("___") && proposal != null && co != null && listCat != null && !listCat.isEmpty()) {
			Iterator it = listCat.iterator();
			while(it.hasNext()) {
				CaseAttributeType catType = (CaseAttributeType)it.next();
				String nameID = proposal.getScreenControl().getNameIDForCaseObjectAndCaseAttributeType(co, catType.getIdInt());
				if (nameID != null) {
					RexXML belongsTo = new QuoteSafeXML("belongsTo");
					belongsTo.setPrettyPrint(true);
					belongsTo.addAttribute("id", nameID);
					sectionDiv.addElement(belongsTo);
				}
			}
		} else if (parentWorld.isCasePrint() && id.equals("_") && proposal != null && co != null &&  containsCase) {
			String nameID = proposal.getScreenControl().getNameIDForCaseObjectAndCaseAttributeType(co, 267);
			if (nameID != null) {
				RexXML belongsTo = new QuoteSafeXML("belongsTo");
				belongsTo.setPrettyPrint(true);
				belongsTo.addAttribute("id", nameID);
				sectionDiv.addElement(belongsTo);
			}
		}
		// A zero or negative dimension leaves the size and respectSize attributes off entirely.
		if(width> 0 && height > 0) {
			sectionDiv.addXMLAttribute("width", Integer.toString(width));
			sectionDiv.addXMLAttribute("height", Integer.toString(height));
			sectionDiv.addXMLAttribute("respectSize",  "true");
		}
		// Without a content group nothing is returned.
		if (getUIGroupDescription(objectManager) != null) {
			// The button row is omitted in case print.
			if(!parentWorld.isCasePrint()) {
				RexXML buttonRow = createButtonRowDescription(parentWorld, section);
				sectionDiv.addElement(buttonRow);
			}
			RexXML group = getUIGroupDescription(objectManager)
					.createScreenDescription(parentWorld);
			group.addXMLAttribute("type", "group");
			sectionDiv.addElement(group);
			// The id is "_" or "___" as decided above, while fixedID carries this description's
			// persistent id.
			sectionDiv.addXMLAttribute("id", id);
			if(name != null) 
				sectionDiv.addXMLAttribute("title", name);
			else
				sectionDiv.addXMLAttribute("title", "name");
			sectionDiv.addXMLAttribute("fixedID", "" + getIdInt());
			// The help reference is fetched twice, once for the check and once for the name.
			if( getHelpReference( objectManager ) != null ) {
				sectionDiv.addXMLAttribute( "helpID", getHelpReference(objectManager).getName() );
			}
			boolean rtl = false;
			String resizable = null;
			
			// resizable only for left-to-right locales
			rtl = (ComponentOrientation.getOrientation(parentWorld.getCurrentLocale()) == ComponentOrientation.LEFT_TO_RIGHT	);
			resizable = rtl+"";

			sectionDiv.addXMLAttribute("resizable", resizable);
			
			if (JLog.isTraceInfo()) { JLog.info( LogTextConstantsUI.END_CREATE_SCREEN, this, -1 ); }
			return sectionDiv;
		}
		return null;
	}

	/**
	 * Copies this screen into the destination object manager and re-creates its relations there,
	 * tied to the given target source type. With first_call_of_dc true, the following screens are
	 * copied recursively with the same flag, so a chain A→B→C becomes A'→B'→C'. With it false,
	 * only this screen is copied and no next link is made.
	 */
	public UIScreenDescription deepCopy(CopyConfiguration cc,
			SourceType sourceType, boolean first_call_of_dc) {

		UIGroupDescription group, buttonGroup;
		UIScreenDescription nextScreen, ret, nextRet;
		UIHelpReference refRet;

		TransactionObjectManager destOM    = cc.getDestObjectManager();
		ObjectManager            srcOM     = cc.getSrcObjectManager();

		ret = (UIScreenDescription) destOM.copyPersistentObject(this, true);

		nextScreen = getNextScreen(srcOM);
		if (nextScreen != null && first_call_of_dc) {
			nextRet = nextScreen.deepCopy(cc, sourceType, first_call_of_dc);
			destOM.createPersistentRelation(ret,
					PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, nextRet);
		}

		// The content group is always deep-copied, unlike the button group below, which may be
		// shared.
		if (getUIGroupDescription(srcOM) != null) {
			group = (UIGroupDescription) getUIGroupDescription(srcOM)
					.deepCopy(cc, null, sourceType);
			destOM.createPersistentRelation(ret,
					PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, group);
		}

		// optimization: If it's the "standard", don't copy it but connect
		// directly to the ST's "standard"
		if (getUIButtonGroupDescription(srcOM) != null  &&
			getUIButtonGroupDescription(srcOM).equals( getSourceType(srcOM).getDefaultUINavigationButtonGroup(srcOM))) {
			destOM.createPersistentRelation( ret,
					PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR,
					sourceType.getDefaultUINavigationButtonGroup(destOM));
		} else if (getUIButtonGroupDescription(srcOM) != null) {
			buttonGroup = (UIGroupDescription) getUIButtonGroupDescription(srcOM)
					.deepCopy(cc, null, sourceType);
			destOM.createPersistentRelation(ret,
					PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR, buttonGroup);
		}

		// The text and condition relations use the locate-or-copy helper rather than an
		// unconditional deep copy.
		destOM.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(
			cc,
			this,
			ret,
			PRC.UISCREENDESCR_HASTEXT_VALDESCR);
			
		destOM.deepCopyRelationsByTypeLocateOrCopyRemoteDestination(
			cc,
			this,
			ret,
			PRC.UISCREENDESCR_HASCONDITION_VALDESCR);

		// The help reference gets its own deep copy linked to the new screen.
		if (getHelpReference(srcOM) != null) {
			refRet = (UIHelpReference) getHelpReference(srcOM).deepCopy(cc);
			destOM.createPersistentRelation(ret,
					PRC.UISCREENDESCR_HAS_UIHELPREFERENCE, refRet);
		}

		SourceObjectDescription sourceDes;
		SourceObjectDescription sourceDes2;
		// A context source object description is required here. In the destination, the
		// description for the same case object type under the target source type is looked up, or
		// created and linked to both the type and the source type, so the copy always ends up with
		// a context.
		sourceDes = getSourceObjectDescription(srcOM);
		sourceDes2 = sourceDes.getCaseObjectType(srcOM).getSourceDescription(
				destOM, sourceType);
		if (sourceDes2 == null) {
			sourceDes2 = (SourceObjectDescription) destOM
					.createPersistentObject(POC.SRCOBJDESCR);
			destOM.createPersistentRelation(sourceDes2,
					PRC.SRCOBJDESCR_HAS_CASEOBJTY, sourceDes
							.getCaseObjectType(srcOM));
			destOM.createPersistentRelation(sourceType,
					PRC.SRCTY_HAS_SRCOBJDESCR, sourceDes2);
		}
		destOM.createPersistentRelation(ret,
				PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, sourceDes2);

		// POS assessment method relations are transferred with copyRelationsByType rather than
		// deep-copied like the groups.
		destOM.copyRelationsByType(this, ret, PRC.UISCREENDESCR_HAS_POSASSESSMD);

		return ret;
	}

	/**
	 * Walks the source object descriptions linked to cot and stops at the first whose owning
	 * source type equals st. When none matches, the last one examined is returned, and null comes
	 * back only when cot has no descriptions at all.
	 */
	public SourceObjectDescription findSourceObjectDescription(TransactionObjectManager tom, CaseObjectType cot, SourceType st) {

		SourceObjectDescription ret = null;				
		Iterator it = tom.selectRelatedObjects(cot, PRC.SRCOBJDESCR_HAS_CASEOBJTY, PartnerFrom.singleton());
		boolean found = false;
		while(it.hasNext() && !found){
			ret = (SourceObjectDescription) it.next();
			found = ((SourceType) tom.selectRelatedObject(ret, PRC.SRCTY_HAS_SRCOBJDESCR, PartnerFrom.singleton())).equals(st);
		}
		return ret;
	}

	public  List<SourceAttributeDescription> getAllSourceAttributeDescriptions(ObjectManager manager) {
		return getAllSourceAttributeDescriptions(manager,getSourceObjectDescription(manager));
	}
	
	/**
	 * Starts from sod's own attribute descriptions, then visits each supertype of its case object
	 * type that has a description under the same source type, adding only attributes whose case
	 * attribute type is not yet in the list. Entries met earlier win. Example: own [size] and
	 * supertype [size, color] give [own size, color].
	 */
	public static List<SourceAttributeDescription> getAllSourceAttributeDescriptions(ObjectManager manager, SourceObjectDescription sod) {
		List<SourceAttributeDescription> sam      = new SimpleList<SourceAttributeDescription>(manager.selectRelatedObjects( sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR));		
		SourceType                       st       = sod.getSourceType(manager);
		Iterator<CaseObjectType>         jt       = sod.getCaseObjectType( manager ).getSuperTypes(manager);		
		Iterator                         it       = null;
		SourceAttributeDescription       sad      = null;
		SourceAttributeDescription       sat      = null;
		boolean                          found    = false;

		while (jt.hasNext()) {
			sod = jt.next().getSourceDescription(manager, st);
			if (null != sod) {
				it = manager.selectRelatedObjects(sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR );
				while (it.hasNext()) {
					found = false;
					sad   = (SourceAttributeDescription) it.next();
					sat   = null;
					
					// A linear scan over the result so far, so the cost grows with the product of
					// the list sizes.
					for (Iterator i = sam.iterator(); i.hasNext() && (!found); ) {
						sat   = (SourceAttributeDescription) i.next();
						found = sad.getCaseAttributeType(manager).equals(sat.getCaseAttributeType(manager));						
					}
					if( ! found ) {
						sam.add(sad);
					}
				}
			}
		}
		return sam;
	}

	/**
	 * Returns an empty list rather than null when there is no content group.
	 */
	public List<CaseAttributeType> getAcquiredContextAttributes( ObjectManager objectManager ) {
		UIGroupDescription topGroup = getUIGroupDescription(objectManager);
		if( topGroup != null ) {
			return topGroup.getAcquiredContextAttributes(objectManager);
		}
		return new SimpleList<CaseAttributeType>();
	}



	/**
	 * Unlike getAcquiredContextAttributes, this expects a content group to be present.
	 */
	public List<SourceAttributeDescription> getAcquiredSourceAttributeDescriptions(ObjectManager objectManager) {
		return getUIGroupDescription( objectManager ).getAcquiredSourceAttributeDescription( objectManager );
	}

	@Override
	public ValueDescription getConditionValueDescription(ObjectManager refObjectManager) {
		return (ValueDescription) refObjectManager.selectRelatedObject(this, PRC.UISCREENDESCR_HASCONDITION_VALDESCR);
	}

	public CaseObjectType getContext ( ObjectManager objectManager ) {
		SourceObjectDescription scd = getSourceObjectDescription( objectManager );
		if( scd != null ) {
			return scd.getCaseObjectType( objectManager );
		}
		else return null;
	}

	/**
	 * The evaluation context is built from the type hierarchy computed by getObjectTypeHierarchy.
	 */
	@Override
	public EvaluationContext getEvaluationContext(ObjectManager manager) {
		return EvaluationContext.getEvaluationContext(getObjectTypeHierarchy(manager).iterator(), manager);
	}

	/**
	 * @return int
	 */
	public int getHeight() {
		return height;
	}

	public UIHelpReference getHelpReference(ObjectManager objectManager) {
		return (UIHelpReference) objectManager.selectRelatedObject(this, PRC.UISCREENDESCR_HAS_UIHELPREFERENCE);
	}

	public UIScreenDescription getNextScreen(ObjectManager objectManager) {
		return (UIScreenDescription) objectManager.selectRelatedObject(this, PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR);
	}

	/**
	 * Resolution order: a relation detail screen takes its relation's hierarchy; otherwise a
	 * predecessor's hierarchy is taken, recursing up the next-screen chain; otherwise a POS node's
	 * filter candidates are used; otherwise the list is empty. The predecessor branch returns at
	 * once, so this screen's own context type is appended only in the other three cases.
	 */
	@Override
	public List<CaseObjectType> getObjectTypeHierarchy( ObjectManager objectManager ) {
		List<CaseObjectType> ret;
		CaseObjectType contextType = null;
		UIScreenDescription prevScreen;

		// Is this a relation detail screen? If yes, use UIRelationDescription methods
		UIRelationDescription relationDescription = (UIRelationDescription) objectManager.selectRelatedObject(this,
				PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
				PartnerFrom.singleton());
		if (relationDescription == null) {

			// Not a relation detail screen: use the predecessor screen's hierarchy if there is one
			if ((prevScreen = getPredecessorScreen( objectManager )) != null) {
				return prevScreen.getObjectTypeHierarchy( objectManager );
			} else {
				// Didn't work. Maybe we are a POSlogic:
				POSNode ownNode = (POSNode) objectManager.selectRelatedObject(this, PRC.POSNODE_HAS_UISCREENDESCR, PartnerFrom.singleton());
				if( ownNode != null ) {
					// The POS node evaluation context feeds the candidate filter, so a POS logic
					// screen inherits types from its node.
					ret = CaseObjectTypeRelation.getFromCandidatesForFilter( EvaluationContext.getEvaluationContext(ownNode, objectManager), true );
				} else {
					ret = new SimpleList<CaseObjectType>();
				}
			}
		} else {
			ret = relationDescription.getObjectTypeHierarchy( objectManager );
		}
		// Add context type at end
		if( (contextType=getContext( objectManager )) != null ) {
			ret.add( contextType );
		}
		return ret;
	}

	/**
	 * Returns every POS assessment method attached to this screen, possibly none.
	 */
	public Iterator<POSAssessmentMethod> getPOSAssessmentMethods(ObjectManager manager) {
		return manager.selectRelatedObjects(this, PRC.UISCREENDESCR_HAS_POSASSESSMD);
	}

	/**
	 * Reverse direction of the next-screen relation: the screen whose next screen is this one.
	 */
	public UIScreenDescription getPredecessorScreen( ObjectManager objectManager ) {
		return (UIScreenDescription) objectManager.selectRelatedObject( this,
																		PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
																		PartnerFrom.singleton() );
	}

	public SourceObjectDescription getSourceObjectDescription( ObjectManager objectManager ) {
		return (SourceObjectDescription) objectManager.selectRelatedObject( this,
																			PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR );
	}
	
	/**
	 * Returns null when no context source object description is attached.
	 */
	public SourceType getSourceType(  ObjectManager objectManager  ){
		SourceType result =  null;
		if(getSourceObjectDescription( objectManager ) != null)
			 result = (getSourceObjectDescription( objectManager )).getSourceType( objectManager );
		return result;
	}

	public ValueDescription getTextDescription(ObjectManager objectManager) {
		return (ValueDescription) objectManager.selectRelatedObject(this, PRC.UISCREENDESCR_HASTEXT_VALDESCR);
	}

	public UIGroupDescription getUIButtonGroupDescription( ObjectManager objectManager ) {
		return (UIGroupDescription) objectManager.selectRelatedObject( this,
																						 PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR  );
	}

	public UIGroupDescription getUIGroupDescription(ObjectManager objectManager) {
		return (UIGroupDescription) objectManager.selectRelatedObject(this, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR);
	}

	/**
	 * @return int
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Micro-attribute layout: int 0 is width, int 1 is height, int 2 is grouping, and boolean 0 is
	 * showPOSSubScreens. The container is stored first so the setters can write back into the same
	 * slots.
	 */
	@Override
	public void initFields(MicroAttributesContainer mac) {
		setMicroAttributes(mac);
		width = mac.getInt(0);
		height = mac.getInt(1);
		grouping = mac.getInt(2);
		showPOSSubScreens = mac.getBoolean(0);
	}

	/**
	 * @return boolean
	 * @param allElements
	 *            the button group to search
	 * @param objectManager
	 *            com.cr.compass.pool.ObjectManager
	 */
	public boolean containsPOSCancelButtons(ObjectManager objectManager, UIGroupDescription allElements) {
		// Stops at the first POSCANCEL button. Every element of the group is cast to
		// UIButtonDescription, so the group must hold buttons only.
		boolean ret = false;
		Iterator it = allElements.getElementDescriptions(objectManager);
		while (it.hasNext() && !ret) {
			ret = ((UIButtonDescription) ((UIElementDescription) it.next()))
					.getCommandNr() == ScreenCommandConstants.POSCANCEL;
		}
		return ret;
	}

	/**
	 * @return boolean
	 * @param objectManager
	 *            com.cr.compass.pool.ObjectManager
	 */
	public boolean isThisAPOSScreenWithCancel(ObjectManager objectManager) {
		boolean ret = false;
		POSNode node = (POSNode) objectManager.selectRelatedObject(this, PRC.POSNODE_HAS_UISCREENDESCR, PartnerFrom.singleton());
		if (node != null) {
			ret = node.getPOSModule(objectManager)
					.getPOSAssessMethod(objectManager).isCancelPossible();
		}
		return ret;
	}

	/**
	 * Renders through a PreviewTransientWorld with section false, so no IGNORE_WARNINGS button
	 * appears, and wraps the result in a response element using the document encoding.
	 */
	public String previewXML(Locale locale, TransactionObjectManager tom, SourceType st, boolean showPOSLogic) {
		TransientWorld tw = new PreviewTransientWorld(locale, tom, st, showPOSLogic);
		RexXML xml = createScreenDescription(tw, null, false);
		// A screen that produces nothing visible returns null here and yields an empty response.
		RexXML doc =new RexXML("response");
		if (xml != null) {
			xml.setCodeSet(RexXMLDocument.getEncoding());
			doc.addElement(xml);
		}
		return doc.toStringPrintWriter();
	}

	/**
	 * @param value
	 *            com.cr.compass.general.ValueDescription
	 */
	@Override
	public void setConditionValueDescription(TransactionObjectManager objectManager, ValueDescription value) {
		// Like every single-relation setter here, this delegates to the shared helper in
		// UIElementDescription.
		UIElementDescription.setRelationAndRemovePreviousOne(objectManager, this, PRC.UISCREENDESCR_HASCONDITION_VALDESCR, value );
	}

	/**
	 * @param newHeight
	 *            int
	 */
	public void setHeight(int newHeight) {
		// Writes micro-attribute int slot 1 to keep it in step with the field.
		height = newHeight;
		getMicroAttributes().setInt(1, height);
	}

	public void setHelpReference(TransactionObjectManager objectManager, UIHelpReference screen) {
		UIElementDescription.setRelationAndRemovePreviousOne(objectManager, this, PRC.UISCREENDESCR_HAS_UIHELPREFERENCE, screen );
	}

	/**
	 * @param nextScreen
	 *            com.cr.compass.knowledge.userinterface.UIScreenDescription
	 */
	public void setNextScreen(TransactionObjectManager objectManager, UIScreenDescription nextScreen) {
		UIElementDescription.setRelationAndRemovePreviousOne(objectManager, this, PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR, nextScreen );
	}

	/**
	 * Resolves the description through findSourceObjectDescription, so the fallback rule described
	 * there also applies here.
	 */
	public void setSourceObjectDescription(TransactionObjectManager objectManager, CaseObjectType cot, SourceType st) {
		setSourceObjectDescription(objectManager, findSourceObjectDescription(objectManager,cot,st));

	}

	public void setSourceObjectDescription( TransactionObjectManager objectManager, SourceObjectDescription value ) {
		UIElementDescription.setRelationAndRemovePreviousOne( objectManager, this,PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, value );
	}

	/**
	 * Same as the three-argument setSourceObjectDescription, with the arguments in a different
	 * order.
	 */
	public void setSourceTypeAndContext(TransactionObjectManager om, SourceType st, CaseObjectType cot){
		setSourceObjectDescription(om, cot,st);
	}

	public void setTextDescription(TransactionObjectManager objectManager, ValueDescription value) {
		UIElementDescription.setRelationAndRemovePreviousOne(objectManager, this, PRC.UISCREENDESCR_HASTEXT_VALDESCR, value );
	}

	public void setUIButtonGroupDescription( TransactionObjectManager objectManager, UIGroupDescription group ) {
		UIElementDescription.setRelationAndRemovePreviousOne( objectManager, this, PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR, group );
	}

	public void setUIGroupDescription(TransactionObjectManager objectManager, UIGroupDescription group) {
		UIElementDescription.setRelationAndRemovePreviousOne(objectManager, this, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, group );
	}

	/**
	 * @param newWidth
	 *            int
	 */
	public void setWidth(int newWidth) {
		// Writes micro-attribute int slot 0 to keep it in step with the field.
		width = newWidth;
		getMicroAttributes().setInt(0, width);
	}

	/**
	 * Checks are short-circuited in order: the screen's condition, then the presence of a content
	 * group, then the group's condition, then its visibility. A missing group therefore never
	 * reaches the group checks.
	 */
	public boolean willCreateSomethingVisible(TransientWorld parentWorld) {
		UIGroupDescription group;
		group = getUIGroupDescription(parentWorld.getObjectManager());
		return (checkCondition(parentWorld) && group != null
				&& group.checkCondition(parentWorld) && group
				.checkVisibility(parentWorld));
	}

	/**
	 * Every screen description known to the object manager.
	 */
	public static IIterableIterator<UIScreenDescription> uIScreenDescriptions(ObjectManager om) {
		return om.selectGroup(POC.UISCREENDESCR);
	}

	/**
	 * Looks up a single screen description by its persistent id within the screen description
	 * group.
	 */
	public static UIScreenDescription uIScreenDescription(ObjectManager om, int idVal) {
		return (UIScreenDescription) om.selectId(POC.UISCREENDESCR, idVal);
	}

	/**
	 * Reads the same relation as getTextDescription.
	 */
	public ValueDescription getTextValueDescription( ObjectManager om ) {
		return (ValueDescription) om.selectRelatedObject(this,
				PRC.UISCREENDESCR_HASTEXT_VALDESCR);
	}

	/**
	 * Reads the same relation as getNextScreen: the following screen, not a parent.
	 */
	public UIScreenDescription getUIScreenDescription( ObjectManager om ) {
		return (UIScreenDescription) om.selectRelatedObject(this,
				PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR);
	}

	/**
	 * Reads the same relation as getHelpReference.
	 */
	public UIHelpReference getUIHelpReference( ObjectManager om ) {
		return (UIHelpReference) om.selectRelatedObject(this,
				PRC.UISCREENDESCR_HAS_UIHELPREFERENCE);
	}

	/**
	 * Reads the same relation as getConditionValueDescription.
	 */
	public ValueDescription getValueDescription( ObjectManager om ) {
		return (ValueDescription) om.selectRelatedObject(this,
				PRC.UISCREENDESCR_HASCONDITION_VALDESCR);
	}

	/**
	 * The same reverse lookup that getObjectTypeHierarchy uses to detect a relation detail screen.
	 */
	public UIRelationDescription getUsingUIRelationDescription( ObjectManager om ) {
		return (UIRelationDescription) om.selectRelatedObject(this,
				PRC.UIRELATIONDESCR_HASDETAIL_UISCREENDESCR,
				PartnerFrom.singleton());
	}

	/**
	 * Reads the same relation as getPredecessorScreen.
	 */
	public UIScreenDescription getUsingUIScreenDescription(ObjectManager om) {
		return (UIScreenDescription) om.selectRelatedObject(this,
				PRC.UISCREENDESCR_HASNEXT_UISCREENDESCR,
				PartnerFrom.singleton());
	}

	/**
	 * The same reverse lookup used by isThisAPOSScreenWithCancel and getObjectTypeHierarchy.
	 */
	public POSNode getUsingPOSNode( ObjectManager om ) {
		return (POSNode) om.selectRelatedObject(this,
				PRC.POSNODE_HAS_UISCREENDESCR, PartnerFrom.singleton());
	}

	/**
	 * The system that uses this description as its result screen, found through the reverse
	 * relation.
	 */
	public REXSystem getUsingREXSystem( ObjectManager om ) {
		return (REXSystem) om.selectRelatedObject(this,
				PRC.SYSTEM_HAS_RESULTSCREEN, PartnerFrom.singleton());
	}

	/**
	 * All source types that name this description as their top screen, possibly none.
	 */
	public IIterableIterator<SourceType> getUsingSourceTypes(ObjectManager om) {
		return om.selectRelatedObjects(this,
				PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR, PartnerFrom.singleton());
	}

	public int getGrouping() {
		return grouping;
	}

	/**
	 * Writes micro-attribute int slot 2 to keep it in step with the field.
	 */
	public void setGrouping(int i) {
		grouping = i;
		getMicroAttributes().setInt(2, grouping);
	}

}

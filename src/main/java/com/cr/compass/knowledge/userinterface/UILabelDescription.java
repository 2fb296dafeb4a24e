/*
 * Builds screen XML for a label and copies labels together with their text formulas. The label's
 * text comes from its text formula on live screens, or from its localized name otherwise. When the
 * label belongs to a date-period question and its name holds two "#" marks,
 * createMultipleLabelDescriptions replaces the text element with a group of three static texts.
 * That path sets isSeparated, which UILayoutDescription later reads when it builds the appearance.
 * The label's own condition is combined with the condition of its attached question, and copies
 * leave out labels attached to a question unless reallyDeepCopy is used.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Literal;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.userinterface.PreviewTransientWorld;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.SearchScreen;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Locale;

public class UILabelDescription extends UIElementDescription
{
    /**
     * Loaded from micro attribute slot 0 in initFields and written to the screen XML as the
     * optimizeWidth attribute.
     */
    private boolean optimizeWidth;
    /**
     * Set to true only when createMultipleLabelDescriptions splits the label into three parts.
     */
    private boolean isSeparated = false;

    //~--- methods ------------------------------------------------------------

    
    public boolean checkCondition(TransientWorld tw) {
    	// On a Screen a label attached to a question is shown only if both the label and that
    	// question pass their conditions; in other worlds only the inherited check counts.
    	boolean checkCondition = super.checkCondition(tw);
    	if (tw instanceof Screen){
    		ObjectManager om = tw.getObjectManager();
    		UIQuestionDescription uiq = getAffiniatedQuestion(om);
    		if (uiq != null) {
    			checkCondition = checkCondition && uiq.checkCondition(tw);
    		}
        }
    	return checkCondition;
    }
    

    /**
     * always false for labels
     */
    public boolean checkVisibility(TransientWorld tw) {
    	// Labels report invisible here regardless of content, and willCreateSomethingVisible
    	// likewise returns false.
    	return false;
    }

    
    protected String fetchToolTipOfParent(TransientWorld tw, ObjectManager om) {
    	String toolTip = "";
    	// An attached question supplies the error tooltip, so the label shows the same error text
    	// as its input; without one the parent's tooltip is used.
    	UIQuestionDescription q = getAffiniatedQuestion(om);
    	if (q != null){
    		toolTip = q.getErrorToolTip(tw);
    	}else{
    		toolTip = super.fetchToolTipOfParent(tw, om);
    	}
    	return toolTip;
    }
    
    private RexXML createMultipleLabelDescriptions(UIQuestionDescription uiq,
    		ObjectManager om, TransientWorld tw, RexXML ret, boolean consistent) {
    	// Splitting is considered only for a date-input question whose case attribute has a period
    	// data type; every other label just gets the error attribute.
    	if ((uiq.getCaseAttributeType(om) != null) && (uiq.getCaseAttributeType(om).getDataType(om).isInstanceOfGroup(POC.PERIODTY)) && (uiq.isInstanceOfGroup(POC.UIDATEINPUTDESCR))) {
    		UILayoutDescription uilayout = this.getLayoutDescription(om);
    		UIAppearanceDescription uiapp = uilayout.getAppearanceDescription(om);
    		String alignment = uiapp.getAlignmentString();
    		int fgcolor = uiapp.getForegroundColor();
    		UIDateInputDescription uidate = (UIDateInputDescription) uiq;
    		String LabelText = this.getName(tw.getCurrentLocale());
    		int indexLeft = LabelText.indexOf("#");
    		int indexRight = LabelText.lastIndexOf("#");
    		// With no "#" both indexes are -1, and with one "#" both point at it, so only two or
    		// more marks split the text. For example "From # to # end" gives "From ", " to " and "
    		// end"; any "#" between the first and last stays in the middle part.
    		if ((indexLeft != indexRight) && uidate.getSeparated(tw.getProposal())){
    			isSeparated = true;
    			String textLeft = LabelText.substring(0, indexLeft);
    			String textMiddel = LabelText.substring(indexLeft+1, indexRight);
    			String textRight = LabelText.substring(indexRight+1); 
    			// The new group replaces the text element passed in, so the text, id and
    			// relFixedID attributes set by createScreenDescription are not carried into the
    			// result.
    			ret = ScreenXMLHelper.createGroup(tw, this, 3, 1);
    			ret.addXMLAttribute("type", "group");
    			RexXML lables =  ScreenXMLHelper.createStaticText(tw, uiq, 1, 1, 3, textLeft, consistent, 0, "", alignment, fgcolor);
    			RexXML labelm =  ScreenXMLHelper.createStaticText(tw, uiq, 2, 1, 11, textMiddel, consistent, 0, "", alignment, fgcolor);
    			RexXML labele =  ScreenXMLHelper.createStaticText(tw, uiq, 0, 1, 19, textRight, consistent, 0, "", alignment, fgcolor);
    			ret.addElement(lables);
    			ret.addElement(labelm);
    			ret.addElement(labele);
    		}else{
    			// Error is the inverse of consistent, as in the non-date branch below.
    			ret.addXMLAttribute("error", "" + !consistent);
    		}
    	}else{
    		if (!consistent) {  // change consistent display
    			ret.addXMLAttribute("error", "true");
    		}else{
    			ret.addXMLAttribute("error", "false");
    		}
    	}   	
    	return ret;
    }
    
    @Override
    public RexXML createScreenDescription(TransientWorld tw) {
        if (JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsUI.CREATE_LABEL, this);
        }
        ObjectManager om = tw.getObjectManager();
        RexXML ret = new QuoteSafeXML("text");
        ret.setPrettyPrint(true);

        String txt = null;

        ValueDescription vld = this.getTextValueDescription(om);
        // Preview worlds and labels without a text formula show the localized name instead of an
        // evaluated formula.
        if (!(tw instanceof PreviewTransientWorld)&& vld != null) {
            txt = this.evaluteFormula(tw, tw.getCurrentLocale());
        } else {
            txt = getName(tw.getCurrentLocale());
        }

        // add id attribute from the local name of the object
        ret.addXMLAttribute("text", txt);
        ret.addXMLAttribute("id", this.getIdString());
        ret.addXMLAttribute("optimizeWidth", "" + this.optimizeWidth);

        UIQuestionDescription q = this.getUsingUIQuestionDescription(om);
        if (q != null)  {
        	// Search screens reference the question by its id prefixed with "S_". Other screens
        	// use the question's original id, and skip the attribute when that id is null.
        	if (tw instanceof SearchScreen) {
        		ret.addXMLAttribute("relFixedID", "S_" + q.getIdString());
        	}
        	else {
        		String qID = tw.getOriginalID(q);
        		if (qID != null) {
        			if (getUsingUIGroupDescription(om)!=null) {
        				// When the label's group has an additional list, "_A" is appended, so "Q7"
        				// becomes "Q7_A".
        				Persistent aldes = om.selectRelatedObject(getUsingUIGroupDescription(om), PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR, PartnerFrom.singleton());
        				if (aldes != null) {
        					qID = qID + "_A";
        				}
        			}
        			ret.addXMLAttribute("relFixedID", qID);
        		}
        	}
        }
        boolean consistent = true;
        UIQuestionDescription uiq = this.getAffiniatedQuestion(om);
        if (uiq != null) {
        	// The question's consistency decides the error attribute and the layout colouring
        	// below.
        	consistent = uiq.isConsistent(tw);
        	ret = createMultipleLabelDescriptions(uiq, om, tw, ret, consistent);
        }
        // The plain element created above is a "text" element and gets layout information. A group
        // produced by the split path is left without it.
        if (!ret.getElementType().equalsIgnoreCase("group")){
        	addLayoutInformation(tw, consistent, ret, true);
        }
        return ret;
    }
      
	@Override
    public Persistent deepCopy(CopyConfiguration cc, UIGroupDescription aluigroup, SourceType type) {
        UILabelDescription copy = null;

        ObjectManager src = cc.getSrcObjectManager();
        // Copying is done only for labels with no attached question; otherwise copy stays null and
        // null is returned.
        UIQuestionDescription uiq = getAffiniatedQuestion(src);

        if (uiq == null)
        {
            copy = (UILabelDescription) super.deepCopy(cc, aluigroup, type);
            TransactionObjectManager dest = cc.getDestObjectManager();

            if (getTextValueDescription(src) != null) {
                // A local copy links the copy to the existing value description. A non-local copy
                // deep-copies the value description and links the copy to the new one.
                if (cc.isLocalCopy()) {
                    // if copy is local, only the relation to the
                    // valuedescription is established
                    dest.copyRelationsByTypeLocateOrCopyRemoteDestination(cc, this, copy, PRC.UILABELDESCR_HASTEXT_VALDESCR);
                } else {
                    ValueDescription textValueDescription = (ValueDescription) this.getTextValueDescription(src).deepCopy(cc);
                    dest.createPersistentRelation(copy, PRC.UILABELDESCR_HASTEXT_VALDESCR, textValueDescription);
                }
            }
        }

        return copy;
    }

    public String evaluteFormula(TransientWorld tw, Locale l){

    	if(JLog.isTraceInfo()){
			JLog.info(1024, LogTextConstantsAssess.START_EVAL_EXPRESSION, this);
		}
		String text = "";
    	ValueDescription vld =  this.getTextValueDescription(tw.getObjectManager());
    	// The formula is evaluated only on a Screen, because the evaluation context comes from it;
    	// other worlds yield an empty string.
    	if(vld != null && tw instanceof Screen){
	    	EvaluationContext ec = ((Screen) tw).getEvaluationContext();
			// This changes the proposal's current locale to l before evaluation, and it stays
			// changed after the call.
			ec.getProposal().setCurrentLocale(l);
			Literal lr =  vld.evaluate(ec);
			// Any result that is not a StringValue, including null, gives an empty string.
			if (lr instanceof StringValue){
				StringValue sv = (StringValue) lr;
				text = sv.getValue();
			}else{
				text = "";
	    	}
    	}
    	if(JLog.isTraceInfo()){
    		if(JLog.isTraceInfo()){
   				JLog.info(1024, LogTextConstantsAssess.END_EVAL_EXPRESSION, this,new LogText(text));
   			}
		}
    	return text;
    }
    
    public UIQuestionDescription getAffiniatedQuestion(ObjectManager om)
    {
        // The question is found through the reverse side of its has-label relation, the same
        // relation getUsingUIQuestionDescription reads.
        return (UIQuestionDescription) om.selectRelatedObject(this, PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION, PartnerFrom.singleton());
    }
    
    public ValueDescription getTextValueDescription(ObjectManager om)
    {
        return (ValueDescription) om.selectRelatedObject(this, PRC.UILABELDESCR_HASTEXT_VALDESCR);
    }

    @Override
    public void initFields(MicroAttributesContainer mac)
    {
        setMicroAttributes(mac);
        // Slot 0 holds optimizeWidth and slot 1 the inherited suppressPrint flag.
        this.optimizeWidth = mac.getBoolean(0);
        this.suppressPrint = mac.getBoolean(1);
    }

    public boolean isSeparated(){
    	return this.isSeparated;
    }
    
    /*
     * copies the label even if it has an affiniated question
     */
    public Persistent reallyDeepCopy(CopyConfiguration cc, UIGroupDescription uigroup, SourceType type) {
    	// Unlike deepCopy, this copies the label and its text formula even when a question is
    	// attached.
    	UILabelDescription copy = (UILabelDescription) super.deepCopy(cc, uigroup, type);
    	ObjectManager src = cc.getSrcObjectManager();
    	TransactionObjectManager dest = cc.getDestObjectManager();
    	if (this.getTextValueDescription(src) != null)
        {
            if (cc.isLocalCopy())
            {
                // if copy is local, only the relation to the
                // valuedescription is established
                dest.copyRelationsByTypeLocateOrCopyRemoteDestination(cc, this, copy,
                    PRC.UILABELDESCR_HASTEXT_VALDESCR);
            }
            else
            {
                ValueDescription textValueDescription =
                    (ValueDescription) this.getTextValueDescription(src).deepCopy(cc);
                dest.createPersistentRelation(copy, PRC.UILABELDESCR_HASTEXT_VALDESCR,
                    textValueDescription);
            }            
        }
    	return copy;
    }

    
    public boolean willCreateSomethingVisible(TransientWorld tw)
    {
        return false;
    }

    public void setTextValueDescription(TransactionObjectManager om, ValueDescription textValueDescription) {
        // Replaces any existing text formula relation, so a label keeps at most one through this
        // setter.
        setRelationAndRemovePreviousOne(om, this, PRC.UILABELDESCR_HASTEXT_VALDESCR, textValueDescription);
    }
    
//  ---------------------- static quickies ------------

    public static IIterableIterator<UILabelDescription> uILabelDescriptions(ObjectManager objManager)
    {
        // Returns every label in the manager's label group.
        return objManager.selectGroup(POC.UILABELDESCR);
    }

    public static UILabelDescription uILabelDescription(ObjectManager objManager, int groupId)
    {
        
        // Looks up a single label by its id within the label group.
        return (UILabelDescription) objManager.selectId(POC.UILABELDESCR,  groupId);
    }

    public ValueDescription getConditionValueDescription(ObjectManager om)
    {
        
        return (ValueDescription) om.selectRelatedObject(this, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
    }

    public UILayoutDescription getUILayoutDescription(ObjectManager om)
    {
        
        return (UILayoutDescription) om.selectRelatedObject(this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
    }

    public UIQuestionDescription getUsingUIQuestionDescription(ObjectManager om)
    {
        
        // Same lookup as getAffiniatedQuestion.
        return (UIQuestionDescription) om.selectRelatedObject(this, PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION, PartnerFrom.singleton());
    }

}

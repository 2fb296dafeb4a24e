/*
 * Holds a screen element's relative position and builds the position and appearance XML for it.
 * The appearance XML is delegated to the linked UIAppearanceDescription. Tooltips and error
 * tooltips are worked out first, and then one of three appearance calls is chosen depending on
 * whether the owning element is a label, a group attached to a screen, or something else. The two
 * position fields mirror micro attribute slots 0 and 1, and both initFields and the setters keep
 * them in step. The deep copies duplicate the layout and its appearance description, but not the
 * owning element.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.ecs.RexXML;

public class UILayoutDescription extends PersistentObject
{
    
    /**
     * Mirrors micro attribute slot 0; relYPosition mirrors slot 1.
     */
    private int relXPosition;
    private int relYPosition;
   
//--------------------------creating Screendescription XREX----------------------------------------------------------------    
    
    /**
     * Creates  the AppearenceDescription.
     */    
    public RexXML createAppearanceDescription(TransientWorld tw, boolean consistent, boolean withPosition, boolean singleGroupMember, boolean printFlag)
    {
    	 // Passes 0 as origX.
    	 return createAppearanceDescription(tw, consistent, withPosition, singleGroupMember, printFlag, 0);    
    }
    
    public RexXML createAppearanceDescription(TransientWorld tw, boolean consistent, boolean withPosition, boolean singleGroupMember, boolean printFlag, int origX)
    {
    	RexXML ret = null;
        ObjectManager om = tw.getObjectManager();
        UIAppearanceDescription ad = this.getAppearanceDescription(om);

        // The owning element, found through the reverse side of the element-has-layout relation;
        // null when nothing owns this layout.
        Persistent oll = om.selectRelatedObject(this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerFrom.singleton());
        
        UITooltipText tt = ad != null ? (UITooltipText) om.selectRelatedObject(ad, PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT) : null;
        
        // The normal tooltip is the appearance's localized tooltip text, or an empty string when
        // there is no appearance or tooltip.
        String tooltip = tt != null ? tt.getName(tw.getCurrentLocale()) : "";
        String errorToolTip = "";
        
        boolean groupScreen = false;
    	if (tw != null && tw.getProposal() != null && tw.getProposal().isGroupScreens()){
    		groupScreen = true;
    	}
        
	    // For inconsistent elements on group screens, the normal tooltip is kept and the owner's
	    // error text goes only into errorToolTip. Elsewhere the error text replaces the tooltip as
	    // well, so both carry the same text. Either way, missing error text falls back to a fixed
	    // maintenance text in the current locale.
	    if (!consistent) {  // change tooltip for inconsistent elements
	    	UIElementDescription ad1 = (UIElementDescription)om.selectRelatedObject(this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerFrom.singleton());
	    	if (groupScreen) {
	    		errorToolTip = ad1 != null ? ad1.getErrorToolTip(tw) : null;
	    		
	    		if (errorToolTip == null || errorToolTip.length() == 0) {
	    			errorToolTip = CP.getMaintenanceText(1002, 16908, tw.getCurrentLocale());
	    		}
	    	}	    else {
	    		tooltip = ad1 != null ? ad1.getErrorToolTip(tw) : null;
	    		if (tooltip == null || tooltip.length() == 0) {
	    			tooltip = CP.getMaintenanceText(1002, 16908, tw.getCurrentLocale());
	    		}
	    		errorToolTip = tooltip;
	    	}
	    }
	    
        // labels pass on whether they are separated
        if (oll != null)  {
        	if (oll instanceof UILabelDescription){
        		// A label split into three parts passes true as the last argument, so the
        		// appearance can match the grouped label XML.
        		if (((UILabelDescription)oll).isSeparated()) {
        			if (ad != null) {
        				ret = ad.createScreenDescription(tw, tooltip, errorToolTip, consistent, withPosition, singleGroupMember, printFlag, origX, true);
        			}	
				} else {
					if (ad != null) {
	        			ret = ad.createScreenDescription(tw, tooltip, errorToolTip, consistent, withPosition, singleGroupMember, printFlag, origX, false);
	        		}
				}
        	}
        	else {
        		if (ad != null) {	        	    	
        			// Groups that belong to a screen take the variant with true as its second
        			// argument, and every other owner takes false.
        			if(oll.isInstanceOfGroup(POC.UIGROUPDESCR)&&(om.selectRelatedObject(oll, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, PartnerFrom.singleton()) != null)){
        				ret = ad.createScreenDescription(tw, true, tooltip, errorToolTip, consistent, withPosition, singleGroupMember, printFlag, origX);
				    }else{
			        	ret = ad.createScreenDescription(tw, false, tooltip, errorToolTip, consistent, withPosition, singleGroupMember, printFlag, origX);
				    }
        		}
        	}	
	    }
         else  
        {
            if (ad != null) {
            	// With no owner, the label variant is used with the separated flag false.
            	ret = ad.createScreenDescription(tw, tooltip, errorToolTip, consistent, withPosition, singleGroupMember, printFlag, origX, false);
            }   
        }
         return ret;
    }
    
    public RexXML createLayoutDescription(TransientWorld tw, boolean consistent, boolean printFlag)
    {
        if(JLog.isTraceInfo()) {
            JLog.info(4, LogTextConstantsUI.CREATE_LAYOUT, this);
        }
        RexXML ret = new RexXML("layout");
        ret.setPrettyPrint(true);
        // Position is added before appearance, and the appearance is built with position on and as
        // not being the single member of a group.
        ret.addElement(this.createPositionDescription(tw));
        // The arguments after consistent are withPosition, singleGroupMember and printFlag.
        ret.addElement(this.createAppearanceDescription(tw, consistent, true, false, printFlag));
       
        return ret;
     }  
       
    public RexXML createPositionDescription(TransientWorld tw)
    {
        RexXML result = new RexXML("position"); 
        result.setPrettyPrint(true);
        // Positions are written as decimal strings; a relXPosition of 12 becomes
        // relXPosition="12".
        result.addXMLAttribute("relXPosition" , Integer.toString(this.getRelXPosition()));
        result.addXMLAttribute("relYPosition" , Integer.toString(this.getRelYPosition()));
        return result;
    }
//------------------deepcopy---------------------------------------------------------------------------    

    public Persistent deepCopy(CopyConfiguration cc)
    {
        ObjectManager src = cc.getSrcObjectManager();
        TransactionObjectManager dest = cc.getDestObjectManager();
        // Copies from the source manager into the destination, deep-copying the appearance through
        // the same configuration and linking it to the new layout.
        UILayoutDescription copy = (UILayoutDescription) dest.copyPersistentObject(this, true);
        if (this.getAppearanceDescription(src) != null)
        {
            UIAppearanceDescription appearanceDescription = (UIAppearanceDescription) this.getAppearanceDescription(src).deepCopy(cc);
            dest.createPersistentRelation(copy, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescription);
        }
        return copy;
    }
    
    public Persistent deepCopy(TransactionObjectManager om)
    {
        // Same as the configuration variant, but source and destination are one transaction
        // manager.
        TransactionObjectManager dest = om;
        UILayoutDescription copy = (UILayoutDescription) dest.copyPersistentObject(this, true);
        if (this.getAppearanceDescription(om) != null)
        {
            UIAppearanceDescription appearanceDescription = (UIAppearanceDescription) this.getAppearanceDescription(om).deepCopy(om);
            dest.createPersistentRelation(copy, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescription);
        }
        return copy;
    }
    
//-----------------------------getter---------------------------------------------------------------------------    

    public UIAppearanceDescription getAppearanceDescription(ObjectManager om)
    {
        return (UIAppearanceDescription) om.selectRelatedObject(this, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR);
    }
    
    public int getRelXPosition()
    {
        return this.relXPosition;
    } 
    
    public int getRelYPosition()
    {
        return this.relYPosition;
    }
    
//-------------------------------init-------------------------------------------------------------------------------    

    public void initFields(MicroAttributesContainer mac)
    {
        setMicroAttributes(mac);
        this.relXPosition = mac.getInt(0);
        this.relYPosition = mac.getInt(1);
     }
    
//-----------------------------setter---------------------------------------------------------------------------------
    
    public void setAppearanceDescription(TransactionObjectManager om, UIAppearanceDescription appearanceDescription)
    {
        UIElementDescription.setRelationAndRemovePreviousOne(om, this, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, appearanceDescription);
    }
    
    public void setRelXPosition(int position)
    {
        // The micro attribute slot and the field are both written, so a later initFields from the
        // same container gives the same value.
        this.getMicroAttributes().setInt(0, position);
        this.relXPosition = position;
    }
    
    public void setRelYPosition(int position)
    {
        this.getMicroAttributes().setInt(1, position);
        this.relYPosition = position;
    }
    
//------------static quickies-------------------------------------------------------------------------------------------    
    
    public static IIterableIterator<UILayoutDescription> uILayoutDescriptions(ObjectManager objManager)
    {
        // Returns every layout in the manager's layout group.
        return objManager.selectGroup(POC.UILAYOUTDESCR);
    }

    public static UILayoutDescription uILayoutDescription(ObjectManager objManager, int groupId)
    {
        
        // Looks up a single layout by its id within the layout group.
        return (UILayoutDescription) objManager.selectId(POC.UILAYOUTDESCR,  groupId);
    }

    public UIAppearanceDescription getUIAppearanceDescription(ObjectManager om)
    {
        
        // Same lookup as getAppearanceDescription.
        return (UIAppearanceDescription) om.selectRelatedObject(this, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR);
    }

    public UIElementDescription getUsingUIElementDescription(ObjectManager om)
    {
        
        // Uses the reverse relation that createAppearanceDescription reads to find the owner.
        return (UIElementDescription) om.selectRelatedObject(this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, PartnerFrom.singleton());
    }

}

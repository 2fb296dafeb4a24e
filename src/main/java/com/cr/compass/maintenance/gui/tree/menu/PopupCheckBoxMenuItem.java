/*
 * A JCheckBoxMenuItem subclass whose constructors each pass their arguments unchanged to the
 * matching superclass constructor, adding no state or behaviour.
 */
package com.cr.compass.maintenance.gui.tree.menu;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class PopupCheckBoxMenuItem extends JCheckBoxMenuItem
{	

   public PopupCheckBoxMenuItem()
   {
	  super();
   }
   

   public PopupCheckBoxMenuItem(String s)
   {
	  super(s);
   }

   public PopupCheckBoxMenuItem(String s,
							Icon icon)
   {
       super(s,icon);
   }
   
   public PopupCheckBoxMenuItem(String s,
							Icon icon,
							boolean b)
   {
	  super(s,icon,b);
   }
   
   public PopupCheckBoxMenuItem(String s,
			    boolean b)
   {
	  super(s,b);
   }

   public PopupCheckBoxMenuItem(Icon icon)
   {
	  super(icon);
   }
   
}// PopupCheckboxMenuItem

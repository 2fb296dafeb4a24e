package com.cr.compass.maintenance.gui.util;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 *JToolBar mit veränderter add-Funktion zum erstellen von RollOverButtons
 */
public class RolloverToolBar extends JToolBar
{
	/**
	 * Shared by every toolbar instance; it maps each created button to its listener and each
	 * listener to its action, while the button's toolbar is displayed.
	 */
	private static Hashtable<Object,Object> listenerRegistry;

	private class ActionChangedListener implements PropertyChangeListener
	{
		JButton button;

		ActionChangedListener(JButton button)
		{
			super();
			setTarget(button);
		}

		public void propertyChange(PropertyChangeEvent e)
		{
			String propertyName = e.getPropertyName();
			// Keys are the Action.NAME, "enabled" and Action.SMALL_ICON property names; any other
			// property change is ignored.
			if (e.getPropertyName().equals("Name"))
			{
				String text = (String)e.getNewValue();
				button.setText(text);
				button.repaint();
			}
			else if (propertyName.equals("enabled"))
			{
				Boolean enabledState = (Boolean)e.getNewValue();
				button.setEnabled(enabledState.booleanValue());
				button.repaint();
			}
			else if (e.getPropertyName().equals("SmallIcon"))
			{
				Icon icon = (Icon)e.getNewValue();
				button.setIcon(icon);
				// A new icon can change the button's size, so the layout is invalidated before
				// repainting.
				button.invalidate();
				button.repaint();
			}
		}

		public void setTarget(JButton b)
		{
			button = b;
		}
	}



	/**
	 *Konstruktor
	 */
	public RolloverToolBar()
	{
		super();
	}


	/**
	 *Konstruktor
	 */
	public RolloverToolBar(int orientation)
	{
		super(orientation);
	}


	/**
	 *Erzeugen eines neuen JButtons
	 * @return	JButton	der neue Button
	 */
	public JButton add(Action a)
	{
		// The action's name and small icon are read once here; later changes reach the button only
		// through the property change listener added below.
		JButton button = new RolloverButton((String)a.getValue("Name"),  (Icon)a.getValue("SmallIcon"));

		button.setHorizontalTextPosition(AbstractButton.CENTER);
		button.setVerticalTextPosition(AbstractButton.BOTTOM);

		// Copies the current enabled state because the listener only reacts to later changes.
		button.setEnabled(a.isEnabled());
		button.addActionListener(a);
		add(button);

		PropertyChangeListener pcl = createActionChangeListener(button);
		button.putClientProperty(PropertyChangeListener.class, pcl);
		button.putClientProperty(Action.class, a);
		if (listenerRegistry == null)
		{
			listenerRegistry = new Hashtable<Object, Object>();
		}
		listenerRegistry.put(button,pcl);
		// Both entries are stored so that the button leads to its listener and the listener leads
		// to its action.
		listenerRegistry.put(pcl, a);
		// Registered last, after the button is fully set up and added, so an early change event
		// finds a complete button.
		a.addPropertyChangeListener(pcl);

		return button;
	}


	/**
	 *Meldet die Buttons beim Anzeigen wieder an ihren Actions an
	 */
	public void addNotify()
	{
		super.addNotify();
		for (Component c : getComponents())
		{
			if (c instanceof JButton)
			{
				JButton button = (JButton)c;
				PropertyChangeListener pcl = (PropertyChangeListener)button.getClientProperty(PropertyChangeListener.class);
				Action a = (Action)button.getClientProperty(Action.class);
				if (pcl != null && a != null && !listenerRegistry.containsKey(button))
				{
					button.setIcon((Icon)a.getValue("SmallIcon"));
					button.setEnabled(a.isEnabled());
					listenerRegistry.put(button, pcl);
					listenerRegistry.put(pcl, a);
					a.addPropertyChangeListener(pcl);
				}
			}
		}
	}


	/**
	 *Meldet die Buttons beim Entfernen von ihren Actions ab
	 */
	public void removeNotify()
	{
		for (Component c : getComponents())
		{
			if (c instanceof JButton && listenerRegistry != null)
			{
				Object pcl = listenerRegistry.remove(c);
				if (pcl != null)
				{
					Action a = (Action)listenerRegistry.remove(pcl);
					a.removePropertyChangeListener((PropertyChangeListener)pcl);
				}
			}
		}
		super.removeNotify();
	}


	/**
	 *Event Listener für den Button, wird bei erhalt eines Events ausgeführt
	 * @param	b	der Button an dem der Event Listener gesetzt wird
	 * @return	PropertyChangeListener	der Event Listener
	 */
	protected PropertyChangeListener createActionChangeListener(JButton b)
	{
		// Subclasses can override this to supply their own listener for the action's property
		// changes.
		return new ActionChangedListener(b);
	}
}

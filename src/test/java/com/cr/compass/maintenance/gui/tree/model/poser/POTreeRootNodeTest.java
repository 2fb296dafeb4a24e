package com.cr.compass.maintenance.gui.tree.model.poser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cr.compass.generator.DemoSystem;
import com.cr.compass.maintenance.gui.poser.POCElementContainer;
import com.cr.compass.maintenance.gui.poser.PoserMainPanel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

/**
 * The object editor (tool E) of the demo model: the tab of the DB description "Gesellschaften"
 * (2127, referenced by nothing) is deleted with its "Löschen" while the list shows an empty
 * group, so no list entry is selected. DEMO is emptied before and after, as GeneratorDatabaseTest
 * does.
 */
public class POTreeRootNodeTest
{
	@Before
	@After
	public void emptySystem()
	{
		DemoSystem.empty();
	}

	@Test
	public void deletingWithoutASelectedListEntryClosesTheTab() throws Exception
	{
		DemoSystem.load();
		final ObjectManager om = ObjectManager.create(DemoSystem.SYSTEM, false, false, false);
		CP.init(om, false);
		final PoserMainPanel panel = new PoserMainPanel(om);
		SwingUtilities.invokeAndWait(() -> {
			panel.init();
			selectGroup(panel, POC.DBDESCR);
			panel.getTreeGenerator().newTab(om.selectId(POC.DBDESCR, 2127), null);
			selectGroup(panel, POC.AGGRVAL);
		});
		final POTreeRootNode root = (POTreeRootNode) tree(panel.getTabbedPane()).getModel().getRoot();
		// answers the confirmation "Ja"
		Timer yes = new Timer(100, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
		});
		yes.start();
		SwingUtilities.invokeAndWait(() -> root.actionPerformed(new ActionEvent(root, 0, "DELETE")));
		yes.stop();

		assertEquals("open tabs", 0, panel.getTabbedPane().getTabCount());
		ObjectManager.remove(DemoSystem.SYSTEM);
		assertNull(ObjectManager.create(DemoSystem.SYSTEM, false, false, false).selectId(POC.DBDESCR, 2127));
	}

	/**
	 * Picks the group in the list of groups, as a click does.
	 */
	private static void selectGroup(PoserMainPanel panel, ManagedGroup group)
	{
		ListModel groups = panel.getPocList().getModel();
		for (int i = 0; i < groups.getSize(); i++)
			if (groups.getElementAt(i) instanceof POCElementContainer && ((POCElementContainer) groups.getElementAt(i)).getGroup() == group)
				panel.getPocList().setSelectedIndex(i);
	}

	private static JTree tree(Container container)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JTree)
				return (JTree) c;
			if (c instanceof Container)
			{
				JTree found = tree((Container) c);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

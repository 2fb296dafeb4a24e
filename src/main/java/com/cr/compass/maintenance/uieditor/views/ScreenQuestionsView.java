/*
 * Shows a context's questions in a one-column, read-only table, sorted by upper-cased attribute
 * type name and drawn by a conditional renderer. setTableModel gives the context to the renderer,
 * maps each upper-cased type name to its description, sorts the names and fills a fresh table
 * model in that order. The TransactionObjectManager passed at construction resolves each
 * description's attribute type; the no-argument constructor leaves it null.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.views.renderer.QuestionViewTableCellRenderer;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.table.DefaultTableModel;

/**
 * The ScreenQuestionView contains a JTable which shows all the
 * Questions of the current screen selection. Each questions name is shown with
 * a conditional formating using the QuestionViewTableCellRenderer.
 */

public class ScreenQuestionsView extends JScrollPane
   {
   /**
    * A single renderer is kept for the view's lifetime, and setTableModel rebinds it to each new
    * context.
    */
   private QuestionViewTableCellRenderer cellRenderer = new QuestionViewTableCellRenderer();
   private JTable table = new JTable();
   private TransactionObjectManager tom;

   public ScreenQuestionsView()
      {
      super();
      configureTable();
      // Disabling the table stops row selection and cell editing, so it only displays.
      table.setEnabled(false);
      JPanel panel = new JPanel(new BorderLayout());
      // Because the table is wrapped in a panel rather than placed directly in the viewport,
      // JTable does not install its own column header, which leaves the header slot free for
      // ScreenDescriptionView's heading button.
      panel.add(table, "Center");
      setViewportView(panel);
      }

   public ScreenQuestionsView(TransactionObjectManager tom)
      {
      super();
      this.tom = tom;
      configureTable();
      table.setEnabled(false);
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(table, "Center");
      setViewportView(panel);
      }

   private void configureTable()
      {
      table.setDefaultRenderer(java.lang.Object.class, cellRenderer);
      table.setIntercellSpacing(new Dimension(10, 10));
      table.setShowGrid(false);
      table.setRowHeight(30);
      }

   /* (non-Javadoc)
    * @see javax.swing.JComponent#createToolTip()
    */
   public JToolTip createToolTip()
      {
      // The tooltip is tied to the session's main frame rather than to this component's own
      // window.
      JFrame tempFrame = Session.instance().getMainFrame();
      MultiLineToolTip tooltip = new MultiLineToolTip(tempFrame);
      tooltip.setComponent(this);
      return tooltip;
      }

   /**
    * For example, descriptions whose types are named "beta" and "Alpha" give the keys "BETA" and
    * "ALPHA", which sort to row 0 = Alpha's description and row 1 = beta's. If two names differ
    * only in case they share one key: the map keeps the later description, and both sorted keys
    * fetch it, so it fills both rows.
    */
   public void setTableModel(Context context)
      {
      cellRenderer.setModel(context);
      Set questions = context.getAllSourceAttributeDescriptions();
      int questionCount = questions.size();
      Iterator iterator = questions.iterator();
      //Order the questions by their upper-cased names
      SimpleList tempSet = new SimpleList();
      SimpleList tempKeySet = new SimpleList();
      HashMap templateSourceAttributeDescriptor = new HashMap();
      while (iterator.hasNext())
         {
         SourceAttributeDescription temp = (SourceAttributeDescription)iterator.next();
         CaseAttributeType tempCaseAttributeType = temp.getCaseAttributeType(tom);
         String key = tempCaseAttributeType.getName();
         templateSourceAttributeDescriptor.put(key.toUpperCase(), temp);
         tempKeySet.add(key.toUpperCase());
         }
      Collections.sort(tempKeySet);

      for (int i = 0; i < tempKeySet.size(); i++)
         {
         String keyname = (String)tempKeySet.get(i);
         SourceAttributeDescription temp = (SourceAttributeDescription)templateSourceAttributeDescriptor.get(keyname);
         tempSet.add(temp);
         }

      iterator = tempSet.iterator();
      // One column with a null header and questionCount rows pre-filled with null; the loop below
      // then fills them top to bottom.
      DefaultTableModel tableModel = new DefaultTableModel(new Object[1], questionCount);
      int x = 0;
      while (iterator.hasNext())
         {
         tableModel.setValueAt((SourceAttributeDescription)iterator.next(), x, 0);
         x++;
         }
      table.setModel(tableModel);
      }
   }

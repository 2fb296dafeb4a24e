/*
 * Groups tariff attribute renderers into one titled panel per benefit type and stacks those panels
 * in a single-column grid inside a scroll pane. addGroupEntry finds or creates the benefit type's
 * TariffPanel, appends the renderer to it and to the inherited renderers vector, and then gives
 * every renderer the same label and field sizes so that their columns line up. It relies on init
 * having set up renderers, groupLayout and rendererPanel.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.gui.view.renderer.TariffDBAttributeRenderer;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.properties.PropertyLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

//Entry Pane for Tariff DB Attributes, grouped by benefit type
public class TariffDBAttributeEditGroup extends DefaultEditGroup {

	/**
	 * One benefit type's panel. Renderers are stacked in a grid whose row count grows by one with
	 * each renderer added.
	 */
	public class TariffPanel extends JPanel {
		int rows = 0;
		/**
		 * This starts as one row and zero columns; zero columns let the row count alone decide the
		 * cell count.
		 */
		GridLayout layout = new GridLayout(1, rows);
		/**
		 * Maps each attribute type to its renderer. If the same type is added twice, the map keeps
		 * the later renderer, but both remain on the panel.
		 */
		Hashtable<TariffDBAttributeType, TariffDBAttributeRenderer> renderers = new Hashtable<TariffDBAttributeType, TariffDBAttributeRenderer>();
		BenefitType benefitType;
		TitledBorder titledBorder;
		
		public TariffPanel(BenefitType benefitType) {
			this.benefitType = benefitType;
			init();
		}
		
		public Hashtable<TariffDBAttributeType, TariffDBAttributeRenderer> getRenderers() {
			return renderers;
		}

		
		public TariffDBAttributeRenderer getRenderer(TariffDBAttributeType tariffAttrType) {
			return renderers.get(tariffAttrType);
		}

		/**
		 * The row count is raised before the add, so the nth renderer gets row n. For example, a
		 * third renderer sets 3 rows.
		 */
		public void addRenderer(TariffDBAttributeRenderer renderer, TariffDBAttributeType tariffAttrType) {
			layout.setRows(++rows);

			add(renderer);
			validate();
			renderers.put(tariffAttrType, renderer);
		}


		public TitledBorder getTitledBorder() {
			return titledBorder;
		}

		public BenefitType getBenefitType() {
			return benefitType;
		}

		// helper: init()
		private void init() {
			setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));

			// The border title is the benefit type's name at the time the panel is created.
			titledBorder  	= new TitledBorder(benefitType.getName());
			setLayout(layout);
			setBorder(titledBorder);
		}// end of init()
	}
	
	
	
	
	
	/**
	 * Holds one TariffPanel per benefit type and is filled lazily by addGroupEntry.
	 */
	Hashtable<BenefitType, TariffPanel> panels = new Hashtable<BenefitType, TariffPanel>();

	
	public TariffDBAttributeEditGroup(DBGroupPanel dbGroupPanel) {
		super(dbGroupPanel);

	}
	
	/**
	 * Adds a new DBAttribute-Renderer to the panel of its benefit type
	 */
	public void addGroupEntry(TariffDBAttributeRenderer afdr, TariffDBAttributeType tariffAttrType, BenefitType benefitType) {
		// The shared renderers vector holds every renderer from all benefit types and drives the
		// sizing loop below.
		renderers.add(afdr);
		
		TariffPanel singleTariffPanel = panels.get(benefitType);
		// The first renderer for a benefit type creates its panel. The group grid rows are then
		// set to the panel count; for example, a third benefit type gives 3 rows.
		if (singleTariffPanel == null) {
			singleTariffPanel = new TariffPanel(benefitType);
			
			panels.put(benefitType, singleTariffPanel);
			((GridLayout)groupLayout).setRows(panels.size());
			rendererPanel.add(singleTariffPanel);
		}
		singleTariffPanel.addRenderer(afdr, tariffAttrType);
		
		
		// set sizes for adjusting to the other attributes 
		Enumeration en = renderers.elements();
		while (en.hasMoreElements()) {		
			TariffDBAttributeRenderer comp = (TariffDBAttributeRenderer)en.nextElement();
			comp.getLabel().setMinimumSize(maxLabelSize);
			comp.getLabel().setMaximumSize(maxLabelSize);
			comp.getLabel().setPreferredSize(maxLabelSize);
			comp.getLabel().invalidate();
			comp.getDisplayField1().setMinimumSize(maxLabelSize);
			comp.getDisplayField1().setMaximumSize(maxLabelSize);
			comp.getDisplayField1().setPreferredSize(maxDisplayFieldSize);
			comp.getDisplayField1().invalidate();
			// The second display field and the unit field are optional, so they are sized only
			// when present.
			if (comp.getDisplayField2() != null) {
				comp.getDisplayField2().setMinimumSize(maxLabelSize);
				comp.getDisplayField2().setMaximumSize(maxLabelSize);
				comp.getDisplayField2().setPreferredSize(maxDisplayFieldSize);
				comp.getDisplayField2().invalidate();
			}
			if (comp.getUnitField() != null) {
				comp.getUnitField().setMinimumSize(maxLabelSize);
				comp.getUnitField().setMaximumSize(maxLabelSize);
				comp.getUnitField().setPreferredSize(maxUnitFieldSize);
				comp.getUnitField().invalidate();
			}
			comp.invalidate();
		}
		// Re-lays out the group after the size changes.
		this.validate();
	}

	public String getTitle() {
		return CP.getText(15036);
	}

	/**
	 * Sets the inherited renderers, groupLayout and rendererPanel that addGroupEntry depends on,
	 * and registers for language changes.
	 */
	protected void init() {
		setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
		CP.addLanguageChangeListener(this);

		renderers  = new Vector<>();
		
		// One column and zero rows here; addGroupEntry later sets the row count to the number of
		// benefit panels.
		groupLayout = new GridLayout(0, 1);
		rendererPanel.setLayout(groupLayout);
		rendererPanel.setEnabled(true);
		
		// set up the scroll pane
		setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane( rendererPanel,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		scrollPane.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));

		add( scrollPane, BorderLayout.CENTER );
		// Applies the current main locale's texts immediately instead of waiting for the first
		// language change.
		languageChanged(LanguageManager.getMainLocale());
	}// end of init()
	
}

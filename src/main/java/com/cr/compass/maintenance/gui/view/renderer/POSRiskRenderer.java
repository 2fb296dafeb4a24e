/*
 * Editor panel that ties an entry to one POS module per risk type. A combo box lists the risk
 * types of the entry's description, and choosing one rebuilds a second combo box with an empty
 * choice plus the sorted POS modules possible for that type, then selects the entry's module. The
 * inherited initialized flag keeps actions fired during construction and rebuilds from being
 * handled.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.DBEntryEditCtrl;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.model.PosNodeToDBEntryConnector;
import com.cr.compass.maintenance.gui.util.FocusableComboBox;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.widgets.multilang.JLabelMultiLang;
import com.cr.compass.pool.Persistent;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Diesen Renderer koennen Sie verwenden wenn Sie genau eine Beziehung von
 * einem Enty zu einem POSModul erstellen wollen.
 */
public class POSRiskRenderer extends POSSingleRenderer {

	/**
	 * Action command set on the risk combo box and matched in actionPerformed.
	 */
	public static final String RISKTYPE_CHANGED  = "RISKTYPE_CHANGED";
	private RiskLabel 		   riskLabel;
	private RiskField  		   riskList;
	private DefaultComboBoxModel riskListModel;

	private static POSRiskRenderer currentRenderer = null;


	public class RiskLabel extends JLabelMultiLang {
		int RISK_LABEL_WIDTH  = 300;
		int RISK_LABEL_HEIGHT = 25;
		
		public RiskLabel() {
			super();
			CP.addLanguageChangeListener(this);
		}

		public RiskLabel( Icon icon ) {
			super( icon );
			CP.addLanguageChangeListener(this);
		}

		public RiskLabel( Icon icon, int p ) {
			super( icon, p );
			CP.addLanguageChangeListener(this);
		}

		/**
		 * Text 4022 is read again on each language change; doIt also calls this once to set the
		 * first text.
		 */
		public void languageChanged(java.util.Locale locale) {
			setText(CP.getText(4022));
		}

	    public Dimension getPreferredSize() {
			return new Dimension( RISK_LABEL_WIDTH, RISK_LABEL_HEIGHT );
	    }
		public boolean isFocusTraversable() {
			return false;
		}

	}


	public class RiskField extends FocusableComboBox {
		int RISK_FIELD_WIDTH  = 200;
		int RISK_FIELD_HEIGHT = 25;
		
		public RiskField() {
			super();
			init();
		}
		
		private RiskField(ComboBoxModel aModel) {}
		private RiskField(Object[] items) {}
		private RiskField(Vector items) {}
		

		/**
		 * Registers the outer renderer as listener, so picking a risk type reaches actionPerformed
		 * with RISKTYPE_CHANGED.
		 */
		private void init() {
			addActionListener( POSRiskRenderer.this );
			setActionCommand( RISKTYPE_CHANGED );
			setEditable(false);
		}

	    public Dimension getPreferredSize() {
			return new Dimension( RISK_FIELD_WIDTH, RISK_FIELD_HEIGHT);
	    }

	}
	
	protected POSRiskRenderer() {
	}

	/**
	 * init runs before doIt, which builds both combo boxes and already fills the module list
	 * through riskTypeChanged. The value is then taken from the super entry if there is one, else
	 * the template entry, else the entry itself.
	 */
	public POSRiskRenderer( DBEntryEditCtrl ctrl, boolean ro ) {
		super();

		this.controller = ctrl;
		init();

		doIt();
		DBEntry entryCur = entry.getSuperEntry(tom);
		if( entryCur != null ) {
			superEntryChanged( entryCur );
		} else {
			entryCur = entry.getTemplateEntry(tom);
			if( entryCur != null ) {
				templateEntryChanged(entryCur);
			} else {
				setValue( entry );
			}
		}
		initialized = true;
	}

	/**
	 * Both commands are ignored while initialized is false, so selections made by code during a
	 * rebuild don't reach onChange or riskTypeChanged.
	 */
	public void actionPerformed( ActionEvent ev ) {
		if( ev.getActionCommand().equals("POSMODULE_CHANGED")) {
			if( initialized ) {
				onChange();
			}
		} else
		if( ev.getActionCommand().equals(RISKTYPE_CHANGED)) {
			if( initialized )
				riskTypeChanged();
		}
	}

	public void doIt() {

 		// The first icon follows posModuleIsLocked; setEditMode later switches it to 507 when
 		// editable and 506 when not.
 		if( posModuleIsLocked() ) {					
			riskLabel = new RiskLabel(CP.getIcon(506), SwingConstants.LEFT);
		} else {
			riskLabel = new RiskLabel(CP.getIcon(507), SwingConstants.LEFT);		
		}

		riskLabel.languageChanged(LanguageManager.getMainLocale());		
		this.add(riskLabel);	

		riskList = new RiskField();        	
		riskListModel = (DefaultComboBoxModel)riskList.getModel();
		
		// The cast requires the entry's group to be a DBDescription.
		Iterator posEntries = ((DBDescription)entry.getGroup()).getPOSRiskTypes(tom);
		while( posEntries.hasNext() ) {
			GenericObjectWrapper gWrapper = new GenericObjectWrapper(tom, (Persistent)posEntries.next());
			riskListModel.addElement(gWrapper);
		}
		this.add(riskList);		
		// The description must offer at least one risk type, because riskTypeChanged unwraps the
		// selected item.
		riskList.setSelectedIndex(0);
		
			posLabel = new POSLabel(100, 25);
			posLabel.languageChanged(LanguageManager.getMainLocale());		
			this.add(posLabel);
			
		posList = new POSField(150, 25);
		posListModel = (DefaultComboBoxModel)posList.getModel();

		riskTypeChanged();
		this.add(posList);
	}

	public AbstractRenderer getCurrentRenderer() {
		return currentRenderer;
	}

	/**
	 * Baut die POS-Modulliste fuer den gewaehlten RiskType neu auf.
	 */
	private void riskTypeChanged() {

		// Cleared so that POSMODULE_CHANGED actions fired while the model is refilled are ignored,
		// and set true again at the end.
		initialized = false;
		riskType = (RiskType)((GenericObjectWrapper)riskListModel.getSelectedItem()).getWrappedObject();		
		
		if( posListModel.getSize() > 0 ) {
			posListModel.removeAllElements();
		}

		// wir fuegen einen Leereintrag hinzu, der spaeter selektiert wird,
		// wenn das Entry kein POSModul besitzt
		GenericObjectWrapper gWrapper = new GenericObjectWrapper(tom, null );
		posListModel.addElement(gWrapper);		

		// die moeglichen POS-Module werden sortiert in die Liste uebernommen
		MaintArrayList pModuleList = new MaintArrayList(PosNodeToDBEntryConnector.getPossiblePOSModules( tom, riskType ));
		// Sorted through GenericObjectWrapper with key 4; the empty choice stays first because it
		// was added before this loop.
		pModuleList.sortWithGenericObjectWrapper(tom, 4 );

		for( int i = 0; i < pModuleList.size(); i++ ) {				  
			GenericObjectWrapper gWrapper2 = 
				new GenericObjectWrapper(tom, (POSModule)pModuleList.get(i));
			posListModel.addElement(gWrapper2);
		}

		setValue(entry);		
		initialized = true;
	}

	/**
	 * Only the POS list is enabled or disabled; the risk list stays usable and only the label icon
	 * changes.
	 */
	protected void setEditMode( boolean b ) {
		posList.setEnabled( b );
		
		if( b )  {
			riskLabel.setIcon(CP.getIcon(507));
		} else {
			riskLabel.setIcon(CP.getIcon(506));
		}
	}
	
	/**
	 * Replaces the edited entry, then selects a wrapper for its module under the current riskType,
	 * or a wrapper around null if it has none; riskType must already be set, which riskTypeChanged
	 * does before calling this.
	 */
	protected void setValue(DBEntry entry_) {

		this.entry = entry_;
		
		posModule = entry.getPOSModule( tom, riskType);

		GenericObjectWrapper gWrapper = null;

		if( posModule != null ) {					 
			gWrapper = new GenericObjectWrapper(tom, posModule);
		} else {
			gWrapper = new GenericObjectWrapper(tom, null);
		}

		posListModel.setSelectedItem(gWrapper);
	}

	protected void update() throws Exception {
	}
}

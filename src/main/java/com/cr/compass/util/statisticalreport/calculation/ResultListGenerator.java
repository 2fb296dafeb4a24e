package com.cr.compass.util.statisticalreport.calculation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Implementation of ListGenerator for the ResultReport.
 */
public class ResultListGenerator extends ListGenerator{
	
	
	/**
	 * Creates a new ListGenerator instance.
	 * 
	 * @param ol					the lines
	 * @param oc					the columns
	 * @param resultCount			the result count
	 * @return						the new ListGenerator 
	 */
	public static ListGenerator createListGenerator(OutputLines ol,
			OutputColumns oc, Hashtable resultCount) {
		ResultListGenerator listGenerator = new ResultListGenerator();
		listGenerator.initialize(ol, oc, resultCount);
		return listGenerator;
	}
	

	/**
	 * Creates the benefit outlist.
	 * 
	 * @return list		the filled list
	 */
	public ArrayList createOutList(){
		ArrayList list = new ArrayList();
		Integer benefitId;
		Counter counts;
		Counter percent;
		ArrayList row;
		
		//get the percent values
		getPercents();
		
		for (Iterator it = ol.getBenefitIds().iterator(); it.hasNext();) {
			
			benefitId = (Integer)it.next();
			counts = (Counter)resultCount.get(benefitId);
			// percent can be null when getPercents skipped this id, but it is read only when
			// counts is non-null.
			percent = (Counter)resultPercents.get(benefitId);
			
			row = new ArrayList();
			
			row.add(ol.getBenefits().get(benefitId));
			
			//if no benefit object was found -> create objects and set values to 0
			if (counts != null){
				// For each position, the absolute and percent cells are added only if their show
				// flags are set, so row width follows those flags.
				for (int i = 0; i < Counter.getTotalPosition(); i++ ){
					
					if (Counter.getAbs_show(i))
						row.add(new Integer(counts.get(i)));
					
					if (Counter.getPer_show(i))
						row.add(new Integer(percent.get(i)));
				}
			
				row.add(new Integer(counts.getTotal()));
			}
			else{
				
				// With no counts, zeros are added per position following the same show flags, so
				// this row has the same width as a counted one.
				for (int i = 0; i < Counter.getTotalPosition(); i++ ){
					if (Counter.getAbs_show(i))
						row.add(new Integer(0));
					if (Counter.getPer_show(i))
						row.add(new Integer(0));
				}
				row.add(new Integer(0));
			}
			
			
			list.add(row);
		}		
		
		return list;

	}
	
	
	/**
	 * Calculates the percent values for the resultCount, except of the total.
	 * 
	 * ->Numbers are rounded
	 */
	protected void getPercents(){
		
		Integer b_id;
		Counter counts;
		Counter percent;
		resultPercents = new Hashtable();
		
		for (Iterator it = ol.getBenefitIds().iterator(); it.hasNext();) {
			b_id = (Integer)it.next();
			
			try {
				
				// counts is null for a benefit with no results; calling getTotal then throws, the
				// exception is swallowed, and no percent entry is stored.
				counts = (Counter)resultCount.get(b_id);
				percent = new Counter();
				
				for (int i = 0; i < Counter.getTotalPosition(); i++ ){
					
					//	Only if percent should be visible and results > 0
					if (Counter.getPer_show(i) && counts.getTotal() != 0)
						percent.set(i, Math.round((counts.get(i) * 100) / (float)counts.getTotal()) );	
					else if (Counter.getPer_show(i) && counts.getTotal() == 0)
						percent.set(i, 0);
					
				}
				
				
				resultPercents.put(b_id, percent);
			
			}
			catch(Exception e){
					
			}

		
		}

	}
	
}

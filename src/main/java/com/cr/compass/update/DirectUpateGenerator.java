/*
 * Analyser that turns a given collection of persistents straight into insert notes and returns the
 * inherited update descriptions; main instead runs the inherited no-argument analysis.
 */
package com.cr.compass.update;

import com.cr.compass.pool.Persistent;

import java.util.Collection;
import java.util.List;

public class DirectUpateGenerator extends UpdateAnalyser {
    
	public DirectUpateGenerator()
	{
		super();
	}
	
    public DirectUpateGenerator(String masterSystemId, String systemForUpdateId)
	{
		super(masterSystemId, systemForUpdateId);
	}

	public static void main(String args[]) {
    	if (args.length != 2)
    	{
    		System.out.println("2 Parameters are required: referenceSystemId dummyReferenceSystemID");
    		System.exit(0);
    	}
    	// The second argument becomes the master system and the first becomes the system to
    	// update.
    	new DirectUpateGenerator(args[1],args[0]).startAnalysis();
    }
	
    List<IUpdateDescription> startAnalysis(Collection<Persistent> situelte)
    {
    	CharacteristicRelationManager.initEntryStuff();
    	
    	skipEntryRelated = false;
    	
    	for (Persistent p : situelte)
    	{
    		noteInsertObject(p.getIdInt(),p.getGroupId(),null,-1);
    	}
    	
    	return updateDescriptions;
    }	
}

/*
 * Command-line entry point that fetches one case's stored XML results from two subsystems of a
 * system, rebuilds each as an overall case result and prints whether the two are equal. The static
 * block registers the four string tokens before main parses the arguments. Each XML string is
 * parsed with its own Proposal created for the same system. ResultCompare then builds the
 * difference tree, which is printed only when the results differ.
 */
package com.cr.compass.operational.result.compare;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.screenbuilder.util.cmdline.ApplicationSettings;
import com.cr.compass.operational.screenbuilder.util.cmdline.StringToken;
import com.cr.compass.resultinterface.OverallCaseResult;

public class ResultCompareStart
{

  static ApplicationSettings appSettings = new ApplicationSettings();
  
  static StringToken system = new StringToken("system", "System to for the comparator", "",1,"");
  static StringToken baseSubSystem = new StringToken("subSystemA", "Base subsytem", "",1,"");
  static StringToken compareSubSystem = new StringToken("subSystemB", "Compare subsystem", "",1,"");
  
  static StringToken caseId = new StringToken("caseId", "Id of the case", "",1,"");
  
  static
  {
    appSettings.addToken(system);
    appSettings.addToken(baseSubSystem);
    appSettings.addToken(compareSubSystem);
    appSettings.addToken(caseId);	  
  }
  
  public static void main(String[] args)
  {
    
    try
    {
      appSettings.parseArgs(args);
    }
    catch (Exception e)
    {
      // A parse failure exits with status 1 and prints nothing here.
      System.exit(1);

    }	  

    // run result compare
    try
    {
      
      LanguageManager.init();
      
      // get xml results
      String orgResult = DatabaseCaseManager.getDatabaseCaseManager(system.getValue()).getOneResult(caseId.getValue(), baseSubSystem.getValue());
      String newResult = DatabaseCaseManager.getDatabaseCaseManager(system.getValue()).getOneResult(caseId.getValue(), compareSubSystem.getValue());
      
      
      // created proposals
      Proposal orgProposal = Proposal.create(system.getValue());
      Proposal newProposal = Proposal.create(system.getValue());
      
      
      // A missing result is reported and the comparison is skipped, and main then returns without
      // an error status.
      if ((orgResult == null) && (newResult == null))
      {
        System.out.println("The two results are empty !!!");
      }
      else 
      if (orgResult == null)
      {
        System.out.println("The first result is empty !!!");
      }
      else
      if (newResult == null)
      {
        System.out.println("The second result is empty !!!");
      }
      else
      {
        // Each result is parsed with its own proposal and that proposal's DOM parser.
        OverallCaseResult orgOverallCaseResult = OverallCaseResult.createFromXmlDescription(orgProposal, orgResult, orgProposal.getDomParser());
        OverallCaseResult newOverallCaseResult = OverallCaseResult.createFromXmlDescription(newProposal, newResult, newProposal.getDomParser());

        CompareResult compareResult=new ResultCompare().compareTwoResults(orgOverallCaseResult, newOverallCaseResult);
        
        System.out.println("*********************************");
        if(compareResult.resultsAreEqual())
        {
          System.out.println("The two results are equal !");
        } 
        else
        {
          System.out.println("The two results are not equal !");
          System.out.println(compareResult.getTextualCompareResult(""));
        }
      } 
    }
    catch(Exception ex)
    {
    	// Any failure while loading, parsing or comparing prints a stack trace and exits with
    	// status 1.
    	System.out.println("Compare operation failed !");
    	ex.printStackTrace();
    	System.exit(1);
    }      
  }
  
}

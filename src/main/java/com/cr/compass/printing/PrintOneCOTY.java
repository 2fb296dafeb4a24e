/*
 * Renders the case object types held by an ObjectManager, together with the benefit, event-payment
 * and payment descriptions in its groups, as HTML passed piece by piece to a QsamFileManagerPrint.
 * printAllCOTYs is the entry point. It merges the caller's types with those three groups into one
 * list. It then prints either two tables spanning all types (attribute types, and the relations
 * pointing to each type) or one section per type with its own two smaller tables. printOneCATY
 * writes the attribute rows and the two printOneCOTR overloads write the relation rows; all of
 * them read names in the one stored locale and resolve related objects through the ObjectManager
 * fixed at construction. Types and attributes reported as derived, and relations created by
 * abstraction, are filtered out before their rows are printed.
 */
package com.cr.compass.printing;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateType;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.EventPaymentDescription;
import com.cr.compass.knowledge.PaymentDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PrintOneCOTY {

    /**
     * Source for every group selection and related-object lookup; created once from the file name
     * in the constructor and shared by all print methods.
     */
    ObjectManager oManager;
    /**
     * Locale passed to every getName call and to the page header, so all names in the output come
     * from this one locale.
     */
    Locale onlyLocale;
    /**
     * Chooses the layout in printAllCOTYs: true for the two tables covering all types, false for
     * one section per type.
     */
    boolean printTwoTables;


   public PrintOneCOTY(String fileName, Locale onlyLoc, boolean bTables) {
     super();
     oManager = ObjectManager.create(fileName);
     onlyLocale = onlyLoc;
     printTwoTables = bTables;
   }
   
   /**
    * Formats the current time as a long-style date in CP's default locale, which need not match
    * onlyLocale; printAllCOTYs puts it in the page header.
    */
   public static String getActualDate() {
     Date actualDate = new Date(System.currentTimeMillis());
     DateFormat dateFormat;
     dateFormat = DateFormat.getDateInstance(DateFormat.LONG, CP.getDefaultLocale() );
     
     return dateFormat.format(actualDate);
   }   
   
  /**
   * iCOTYs is drained completely into a list before any output is written, so the caller's
   * iterator is exhausted afterwards.
   */
  public void printAllCOTYs(Iterator iCOTYs, String title) {
    DBPrintHeader theHeader = new DBPrintHeader(PrintOneCOTY.getActualDate(), title, onlyLocale, 6, "CaseObjectTypes");
    QsamFileManagerPrint qsamOut = new QsamFileManagerPrint(theHeader);
    CaseObjectType ct = null;
    
    // Every element added here is later cast to CaseObjectType, so the three groups must hold
    // objects of that type; an object that arrives both through iCOTYs and through a group is not
    // merged and is printed once per occurrence.
    List allCOTYs = new ArrayList();
    while( iCOTYs.hasNext() ) 
      allCOTYs.add(iCOTYs.next());
    
    Iterator iBenD = oManager.selectGroup(POC.BENDESCR);
    while( iBenD.hasNext() ) 
      allCOTYs.add(iBenD.next());
    
    Iterator iEvP = oManager.selectGroup(POC.EVENTPAYDESCR);
    while( iEvP.hasNext() ) 
      allCOTYs.add(iEvP.next());
    
    Iterator iPayD = oManager.selectGroup(POC.PAYDESCR );
    while( iPayD.hasNext() ) 
      allCOTYs.add(iPayD.next());
       
    // Two independent iterators are needed because each table method consumes the one it is given;
    // in the one-section layout only iter1 is used.
    Iterator iter1 = allCOTYs.iterator();
    Iterator iter2 = allCOTYs.iterator();

    if (printTwoTables) {
       // Print two tables: CaseAttributeTypes and CaseObjectTypeRelations
       this.printCOTYTable(iter1, qsamOut);
       this.printCOTRTable(iter2, qsamOut);
    } else {
      while( iter1.hasNext() )  {
        ct = (CaseObjectType) iter1.next();
        if (!ct.isDerived(oManager))
          this.printOneCOTY(ct, qsamOut);
      }
    }
    qsamOut.print(1, "");    
  }
  
  /**
   * Each row describes one relation that ends at a listed type: relations are fetched from the
   * target side with getCaseObjectTypeRelationTo, and printOneCOTR adds the source type plus one
   * extra row per subtype of that source.
   */
  public void printCOTRTable(Iterator iter, QsamFileManagerPrint qsamOut) {
    // print header 
    qsamOut.print(0, "<h3>CaseObjectTypeRelations:</h3>");
    qsamOut.print(0,"<table border=\"1\"><tr>");
    qsamOut.print(0,"<th>Relation-Name</th>");
    qsamOut.print(0,"<th>Relation-ID</th>");
    qsamOut.print(0,"<th>From-Type</th>");
    qsamOut.print(0,"<th>From-Name</th>");
    qsamOut.print(0,"<th>From-ID</th>");
    qsamOut.print(0,"<th>To-Type</th>");
    qsamOut.print(0,"<th>To-Name</th>");
    qsamOut.print(0,"<th>To-ID</th>");
    qsamOut.print(0,"</tr>");    
    
    CaseObjectType ct = null;
    while( iter.hasNext() )  {
      ct = (CaseObjectType) iter.next();
      if (!ct.isDerived(oManager)) {
        CaseObjectTypeRelation ctr = null;
        Iterator iterCoTR = ct.getCaseObjectTypeRelationTo(oManager);
      
        while( iterCoTR.hasNext() )  {
           ctr = (CaseObjectTypeRelation) iterCoTR.next();
           // Passing ct as otTo makes the three-argument overload fill all eight columns; a
           // relation created by abstraction is skipped, and its subtype rows are skipped with it.
           if (!ctr.createdByAbstraction(oManager))
             this.printOneCOTR(ctr, ct, qsamOut);
        } 
      }
    }
    qsamOut.print(0,"</table>");
  }

  /**
   * Lists the attributes of every non-derived type in one table, where three leading cells name
   * the owning type and the remaining cells describe the attribute and its datatype.
   */
  public void printCOTYTable(Iterator iter, QsamFileManagerPrint qsamOut) {
        // print header                            
        qsamOut.print(0,"<h2>CaseAttributeTypes</h2>");
        qsamOut.print(0, "<table border=\"1\">"+
                      "<tr>"+
                      "<th>COTY-Type</th>"+ 
                      "<th>COTY-Name</th>"+                        
                      "<th>COTY-Id</th>"+ 
                      "<th>CATY-Name</th>"+
                      "<th>CATY-Id</th>"+ 
                      "<th>Datatype</th>"+
                      "<th>Unit/Database</th>"+
                      "<th>Length</th>"+
                      "<th>Min</th>"+
                      "<th>Max</th>"+
                      "<th>ID</th>"+
                      "</tr>");

        CaseObjectType ct = null;
        while( iter.hasNext() )  {
          ct = (CaseObjectType) iter.next();
          if (!ct.isDerived(oManager)) {
            CaseAttributeType cat = null;
        
          CaseAttributeType catID = (CaseAttributeType)
              this.oManager.selectRelatedObject(ct, PRC.CASEOBJTY_HASID_CASEATTRTY);
          // A missing ID attribute is only reported on standard output; the type's other
          // attributes are still listed, none of them with the * mark.
          if (catID == null) System.out.println("Error: no ID Attribute for COTY with ID "+
                                          ct.getIdInt());
          // The ID attribute, when present, is printed first, flagged by true, so it heads the rows
          // of its type.
          if (catID != null) this.printOneCATY(catID, ct, qsamOut, true); // print ID-Details
    
          Iterator iterArrayCAT = ct.getCaseAttributeType(oManager);
          while( iterArrayCAT.hasNext() )  {
            // Rows are filtered in order: the ID attribute by object identity, then attribute IDs
            // of 100,000,000 or more, then attributes derived for this type. For example, an
            // attribute with ID 100000005 is never printed, even when it is not derived.
            cat = (CaseAttributeType) iterArrayCAT.next();
            // don't print ID-Details again, only first time
            if (cat != catID) // assume that you take always the same id-object
              if (cat.getIdInt() < 0x05F5E100) // exclude Attr. with ID >= 100,000,000
                 if(!cat.isDerived(ct, oManager))
                   this.printOneCATY(cat, ct, qsamOut, false);      
          }
        }  
      }
      qsamOut.print(0,"</table>"); 
      // The rule separates this table from the relations table that printAllCOTYs prints next.
      qsamOut.print(0,"<hr size=\"4\" NOSHADE>"); 
  }  

  
  
  
    /**
     * Writes one table row for an attribute. A non-null objectType adds three leading cells (the
     * owning type's kind, name and ID) to match the eleven-column header of printCOTYTable;
     * printOneCOTY passes null so the row fits its eight-column header. bIDs only controls the *
     * in the final ID column.
     */
    public void printOneCATY(CaseAttributeType oneCATY, 
                             CaseObjectType objectType, 
                             QsamFileManagerPrint qsamOut,
                             boolean bIDs) {
      qsamOut.print(0,"<tr>");

      // The kind label comes from group membership, tested in the order Benefit, EventPayment,
      // Payment, and the first match wins; anything else is labelled CaseObject.
      if (objectType != null) {
         if (objectType.isInstanceOfGroup(POC.BENDESCR)) {
             qsamOut.print(0,
                     "<td>Benefit</td>"+
                         "<td>"+objectType.getName(onlyLocale)+"</td>"+
                         "<td>"+objectType.getIdInt()+"</td>");
         } else if (objectType.isInstanceOfGroup(POC.EVENTPAYDESCR)) {
               qsamOut.print(0,
                       "<td>EventPayment</td>"+
                           "<td>"+objectType.getName(onlyLocale)+"</td>"+
                           "<td>"+objectType.getIdInt()+"</td>");
         } else if (objectType.isInstanceOfGroup(POC.PAYDESCR)) {
                qsamOut.print(0,
                        "<td>Payment</td>"+
                              "<td>"+objectType.getName(onlyLocale)+"</td>"+
                              "<td>"+objectType.getIdInt()+"</td>");
         } else qsamOut.print(0,
                 "<td>CaseObject</td>"+
                       "<td>"+objectType.getName(onlyLocale)+"</td>"+
                       "<td>"+objectType.getIdInt()+"</td>");         

      }
      
      // The trailing td is left open; each datatype branch below begins by writing the datatype
      // label and closing that cell.
      qsamOut.print(0,"<td>"+oneCATY.getName(onlyLocale)+
                                      "</td><td>"+oneCATY.getIdInt()+"</td><td>");

     // Each branch writes five cells (datatype label, unit/database, length, min, max), with -
     // where a column does not apply; the first matching instanceof test wins.
     DataType oneDataType = oneCATY.getDataType(oManager);

     // Numeric types show their min and max, and string types show their length. Period, DB
     // reference, time and date types show a fixed length of 20. A DB reference shows its DB
     // description's name in place of its own.
     if (oneDataType instanceof NumericType)
        qsamOut.print(0,
                      "Numeric type</td>"+
                          "<td>"+oneDataType.getName(onlyLocale)+
                          "</td><td>"+
                          "-"+                          
                          "</td><td>"+
                          ((NumericType) oneDataType).getMinValue()+
                          "</td><td>"+
                          ((NumericType) oneDataType).getMaxValue()+"</td>");
      else if (oneDataType instanceof StringType)
         qsamOut.print(0,
                      "String type</td>"+
                          "<td>"+oneDataType.getName(onlyLocale)+
                          "</td><td>"+
                          ((StringType) oneDataType).getLength()+
                          "</td><td>"+
                          "-"+
                          "</td><td>"+
                          "-"+"</td>");
       else if (oneDataType instanceof PeriodType)
          qsamOut.print(0,
                      "Period type</td>"+
                          "<td>"+oneDataType.getName(onlyLocale)+
                          "</td><td>"+
                          "20"+
                          "</td><td>"+
                          "-"+                          
                          "</td><td>"+
                          "-"+"</td>");
       else if (oneDataType instanceof DBReferenceType)
           qsamOut.print(0,
                      "DB Reference type</td>"+
                          "<td>"+
                          ((DBReferenceType) oneDataType).getDBDescription(oManager).getName(onlyLocale)+                                                   
                          "</td><td>"+
                          "20"+
                          "</td><td>"+
                          "-"+                          
                          "</td><td>"+
                          "-"+"</td>");
        else if (oneDataType instanceof TimeType)
            qsamOut.print(0,
                      "Time type</td>"+
                          "<td>"+oneDataType.getName(onlyLocale)+
                          "</td><td>"+
                          "20"+
                          "</td><td>"+
                          "-"+                          
                          "</td><td>"+
                          "-"+"</td>");
        else if (oneDataType instanceof DateType)
            qsamOut.print(0,
                      "Date type</td>"+
                          "<td>"+oneDataType.getName(onlyLocale)+
                          "</td><td>"+
                          "20"+
                          "</td><td>"+
                          "-"+
                          "</td><td>"+
                          "-"+"</td>");
        else if (oneDataType instanceof DualValueType)
          qsamOut.print(0,
                      "Dual-value type</td>"+
                          "<td>"+oneDataType.getName(onlyLocale)+                          
                          "</td><td>"+
                          "-"+
                          "</td><td>"+
                          "-"+  
                          "</td><td>"+
                          "-"+"</td>");
        else if (oneDataType instanceof ListType) {
          // The base type is resolved through oManager and only its name is shown; the length, min
          // and max cells of a list are all -.
          String listTypeName = 
             ((ListType)oneDataType).getBaseType(oManager).getName(onlyLocale);
          qsamOut.print(0,
                      "List type</td><td>"+
                          "List of: "+
                          listTypeName+
                          "</td><td>"+
                          "-"+
                          "</td><td>"+
                          "-"+  
                          "</td><td>"+
                          "-"+                          
                          "</td>");
        }
        else qsamOut.print(0,
                      "Other Data-type</td>"+
                          "<td>"+oneDataType.getName(onlyLocale)+
                          "</td><td>"+
                          "-"+
                          "</td><td>"+
                          "-"+  
                          "</td><td>"+
                          "-"+
                          "</td>");
        
        // Mark the ID attribute with * and close the row; every other attribute leaves this cell
        // empty.
        if (bIDs) qsamOut.print(0,"<td>*</td></tr>");           
        else qsamOut.print(0,"<td></td></tr>");
    }

    /**
     * Writes a row for oneCOTR with an explicitly given source type and is used for the subtype
     * rows. Unlike the three-argument overload it looks nothing up and does not recurse, so extra
     * rows are written only for the types that getSubTypes returns for the original source. Kinds
     * here come from instanceof on the description classes, not from group membership as in
     * printOneCATY.
     */
    public void printOneCOTR(CaseObjectTypeRelation oneCOTR, CaseObjectType otTo,
                             CaseObjectType otFrom, QsamFileManagerPrint qsamOut) {
      qsamOut.print(0, 
                    "<tr><td>"+
                        oneCOTR.getName(onlyLocale)+
                        "</td><td>"+
                        oneCOTR.getIdInt()+
                        "</td>"+
                        "<td>");      
      if (otFrom instanceof BenefitDescription) qsamOut.print(0,"Benefit");
      else if (otFrom instanceof EventPaymentDescription) qsamOut.print(0,"EventPayment");
      else if (otFrom instanceof PaymentDescription) qsamOut.print(0,"Payment");
      else qsamOut.print(0,"CaseObject");
      qsamOut.print(0, 
                      "</td><td>"+
                      otFrom.getName(onlyLocale)+
                      "</td><td>"+
                      otFrom.getIdInt()+"</td>");
                    
      // With otTo null only five cells are written, matching the five-column header in
      // printOneCOTY; otherwise three more cells give the target's kind, name and ID.
      if (otTo != null) {
        qsamOut.print(0,"<td>");
        if (otTo instanceof BenefitDescription) qsamOut.print(0,"Benefit");
        else if (otTo instanceof EventPaymentDescription) qsamOut.print(0,"EventPayment");
        else if (otTo instanceof PaymentDescription) qsamOut.print(0,"Payment");
        else qsamOut.print(0,"CaseObject");
        qsamOut.print(0, 
                      "</td><td>"+
                      otTo.getName(onlyLocale)+
                      "</td><td>"+
                      otTo.getIdInt()+"</td>");
      }
      
      qsamOut.print(0,"</tr>");
    }

  /**
   * Looks up the relation's source type and writes its row, then writes a row for each subtype
   * with the same relation name and ID but that subtype as the source. For example, a relation
   * from type A whose subtypes are B and C yields three rows: A, B, C.
   */
  public void printOneCOTR(CaseObjectTypeRelation oneCOTR, CaseObjectType otTo, 
                           QsamFileManagerPrint qsamOut) {
      qsamOut.print(0,
                    "<tr><td>"+
                        oneCOTR.getName(onlyLocale)+
                        "</td><td>"+
                        oneCOTR.getIdInt()+                      
                        "</td>"+
                        "<td>");
      
      CaseObjectType otFrom = oneCOTR.getCaseObjectTypeFrom(this.oManager);
      
      if (otFrom instanceof BenefitDescription) qsamOut.print(0,"Benefit");
      else if (otFrom instanceof EventPaymentDescription) qsamOut.print(0,"EventPayment");
      else if (otFrom instanceof PaymentDescription) qsamOut.print(0,"Payment");
      else qsamOut.print(0,"CaseObject");
      qsamOut.print(0, 
                      "</td><td>"+
                      otFrom.getName(onlyLocale)+
                      "</td><td>"+
                      otFrom.getIdInt()+"</td>");
                    
      if (otTo != null) {
        qsamOut.print(0,"<td>");
        if (otTo instanceof BenefitDescription) qsamOut.print(0,"Benefit");
        else if (otTo instanceof EventPaymentDescription) qsamOut.print(0,"EventPayment");
        else if (otTo instanceof PaymentDescription) qsamOut.print(0,"Payment");
        else qsamOut.print(0,"CaseObject");
        qsamOut.print(0, 
                      "</td><td>"+
                      otTo.getName(onlyLocale)+
                      "</td><td>"+
                      otTo.getIdInt()+"</td>");
      }
      
      qsamOut.print(0,"</tr>");
      
      // print the relation again for every subtype of the from-type
      Iterator iSubTypes = otFrom.getSubTypes(this.oManager);
      while (iSubTypes.hasNext()) {
        this.printOneCOTR(oneCOTR, otTo, (CaseObjectType)iSubTypes.next(), qsamOut);
      }
      
    }

  /**
   * Prints one self-contained section for a type: a heading with its kind, name and ID, its
   * attribute table, and the table of relations pointing to it, ended by a horizontal rule. Kinds
   * are tested here in the order EventPayment, Payment, Benefit.
   */
  public void printOneCOTY(CaseObjectType oneCoTy, QsamFileManagerPrint qsamOut) {
     
        qsamOut.print(0,"<h2>");
        if (oneCoTy.isInstanceOfGroup(POC.EVENTPAYDESCR)) qsamOut.print(0,"EventPayment");
        else if (oneCoTy.isInstanceOfGroup(POC.PAYDESCR)) qsamOut.print(0,"PaymentDescription");
        else if (oneCoTy.isInstanceOfGroup(POC.BENDESCR)) qsamOut.print(0,"Benefit");
        else qsamOut.print(0,"CaseObjectType");
        qsamOut.print(0,  "<i>"+
                          oneCoTy.getName(onlyLocale)+"</i></h2>"+
                          "<h3>ID="+ oneCoTy.getIdInt()+"</h3>");
   
        qsamOut.print(0,"<h3>CaseAttributeTypes:</h3>");
        qsamOut.print(0, "<table border=\"1\">"+
                                      "<tr>"+
                                      "<th>TypeIdName</th>"+
                                      "<th>TypeId</th>"+
                                      "<th>Datatype</th>"+
                                      "<th>Unit/Database</th>"+
                                      "<th>Length</th>"+
                                      "<th>Min</th>"+
                                      "<th>Max</th>"+
                                      "<th>ID</th>"+
                                      "</tr>");
        CaseAttributeType oneCATY = null;
        Iterator iterArrayCAT;
        // Uses the same ID-first rule and filters as printCOTYTable, but objectType is null, so
        // these rows carry no owning-type cells.
        CaseAttributeType oneIDCATY = (CaseAttributeType)
            this.oManager.selectRelatedObject(oneCoTy, PRC.CASEOBJTY_HASID_CASEATTRTY);
        
        if (oneIDCATY == null) System.out.println("Error: no ID Attribute for COTY with ID "+
                                          oneCoTy.getIdInt());
   
        if (oneIDCATY != null) this.printOneCATY(oneIDCATY, null, qsamOut, true); // print ID-Details
       
        iterArrayCAT = oneCoTy.getCaseAttributeType(oManager);
        while( iterArrayCAT.hasNext() )  {
          oneCATY = (CaseAttributeType) iterArrayCAT.next();
          // don't print ID-Details again, only first time
        if (oneCATY != oneIDCATY) // assume that you take always the same id-object
            if (oneCATY.getIdInt() < 0x05F5E100) // exclude Attr. with ID >= 100,000,000
            if(!oneCATY.isDerived(oneCoTy, oManager)) 
               this.printOneCATY(oneCATY, null, qsamOut, false);      
        }
   
        qsamOut.print(0,"</table>");
   
        qsamOut.print(0,"<h3>CaseObjectTypeRelations:</h3>");
        qsamOut.print(0,"<table border=\"1\">"+
                                      "<tr>"+
                                      "<th>TypeIdName</th>"+
                                      "<th>TypeId</th>"+
                                      "<th>From</th>"+
                                      "<th>TypeIdName</th>"+
                                      "<th>TypeId</th>"+
                                      "</tr>");
   
       // print all COTRs pointing to this COTY
       Iterator iterArray = null; 
       CaseObjectTypeRelation oneCOTR = null;
 
       // Only relations that target this type are listed. otTo is passed as null, so each row
       // stops after the source columns, but each relation still gets extra rows for its source's
       // subtypes.
       iterArray = oneCoTy.getCaseObjectTypeRelationTo(oManager);
       while( iterArray.hasNext() )  {
           oneCOTR = (CaseObjectTypeRelation) iterArray.next();
           if (!oneCOTR.createdByAbstraction(oManager))
             this.printOneCOTR(oneCOTR, null, qsamOut);
       }

       qsamOut.print(0,"</table>");
       qsamOut.print(0,"<hr size=\"4\" NOSHADE>");
    }  
}

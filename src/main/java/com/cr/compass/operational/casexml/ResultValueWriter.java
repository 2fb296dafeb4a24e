/*
 * Writes case object references into result XML as a CORefValue element whose Value attribute is
 * the referenced object's XML ID. The constructor only forwards its arguments to ValueWriter.
 */
package com.cr.compass.operational.casexml;

import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.operational.Proposal;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Locale;

/**
 * Just writes case object references into the resulting XML.
 */
public class ResultValueWriter extends ValueWriter {
    public ResultValueWriter(Proposal caze,
                             Locale loc,
                             boolean withName,
                             CaseWriterObjectMapper objMapper) {
        super(caze, loc, withName, objMapper);
    }

    @Override
    protected void storeValue(RexXML xml, CaseObjectReference valref) {
        QuoteSafeXML ecsel = new QuoteSafeXML("CORefValue");
        ecsel.setPrettyPrint(true);
        // Only the ID is written, turned into a string; the referenced object gets no name or type
        // here.
        ecsel.addXMLAttribute("Value", valref.getCaseObject().getXmlID()+"" );
        xml.addElement(ecsel);
    }
}

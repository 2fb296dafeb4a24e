/*
 * Declares the builders for the case, result and text references attached to operations, plus
 * access to the case ID and sub ID they embed. An implementation keeps that ID and sub ID as state
 * shared by all its builders.
 */
package com.cr.compass.server.apis;

import com.cr.compass.server.communication.references.CaseDestinationReference;
import com.cr.compass.server.communication.references.CaseSourceReference;
import com.cr.compass.server.communication.references.ResultDestinationReference;
import com.cr.compass.server.communication.references.ResultSourceReference;
import com.cr.compass.server.communication.references.TextDestinationReference;

/**
 * Interface for the Reference Factory. This factory creates
 * <code>DatabaseReferences</code>, <code>FileReferences</code>
 * and therefore <code>CaseSourceReferences</code>,
 * <code>CaseDestinationReferences</code>,
 * <code>ResultSourceReferences</code> and
 * <code>ResultDestinationReferences</code>. It also does the same for
 * <code>TextDestinationReferences</code>
 */
interface ReferenceFactory {
    public CaseDestinationReference buildCaseDestinationReference();

    /**
     * `current` selects a reference to the case already in the request instead of the stored case
     * addressed by ID.
     */
    public CaseSourceReference buildCaseSourceReference(boolean current);

    public CaseSourceReference buildNewCaseSourceReferenceFirstVote(String caseId);

    public CaseSourceReference buildCurrentReference();

    public ResultDestinationReference buildResultDestinationReference();

    public ResultSourceReference buildResultSourceReference(boolean current);

    /**
     * `file` is the target directory; a non-null `suffix` changes how the file name is formed from
     * the IDs.
     */
    public TextDestinationReference buildTextDestinationReferencePDF(String file, String suffix);

    public TextDestinationReference buildTextDestinationReferenceHTML(String file, String suffix);

    String getId();

    String getSubId();

    /**
     * Must be set before building database or text references, since they read this value.
     */
    void setId(String id);

    void setSubId(String subId);
}

package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/** Instances are used in the knowledge database.
 * Instances of this type are used in ResultTypes to describe the
 * attributes of results.
 * @see ResultType
 * @see ResultAttribute
 */
public class ResultAttributeType extends AttributeType {

        private DataType lnkDataType;
        
        /**
         * Whether this attribute is mandatory
         */
        private boolean mandatory;

        /** Returns the datatype of the values corresponding to the current instance.
     * @exception FatalException If no relation to a DataType exists.
     */
    @Override
    public DataType getDataType(ObjectManager om){
      DataType d = (DataType)om.selectRelatedObject(this,PRC.RESATTRTY_ISFROM_TY);
      // A missing data type is reported as fatal error 108; if the handler returns, null is
      // returned.
      if(d==null){
        FatalExceptionManager.handle(
          new CompassFatalException(
								      108,
            this.getLogName()
          )
        );
      }
      return d;
    }
    
    @Override
    public void initFields(MicroAttributesContainer microAttrsCont) {
      setMicroAttributes(microAttrsCont);
      // Slot 0 of the micro attributes holds the mandatory flag; setMandatory writes the same
      // slot.
      mandatory=microAttrsCont.getBoolean(0);
    }
    
    public boolean isMandatory() {
            return mandatory;
    }

    public void setMandatory(boolean mandatory) {
            // Persistent instances also write the flag back to slot 0 so the stored attributes and
            // the field stay in step.
            if(isPersistent()) {
              getMicroAttributes().setBoolean(0, mandatory);
              this.mandatory = mandatory;
            }else this.mandatory =  mandatory;
    }
    
    /** The method retrieves all instances from the database.
     */
    public static IIterableIterator<ResultAttributeType> resultAttributeTypes(ObjectManager om){
      return om.selectGroup(POC.RESATTRTY);
    }

    /** The method retrieves the instance with the identified id.
     */
    public static ResultAttributeType resultAttributeType(ObjectManager om,final int id){
      return (ResultAttributeType)om.selectId(POC.RESATTRTY, id);
    }

        public ValueDescription getValueDescription(ObjectManager om) {
            // The attribute type's default value description; this may be null, since no error is
            // reported when it is missing.
            return (ValueDescription) om.selectRelatedObject(this, PRC.ATTRTY_HAS_DEFAULT);
        }

  /** This method returns all ResultType in which are containted this ResultAttributeType
   * as a sort attribute.
   * @returns the ResultType of the Iterator
   */
  public IIterableIterator<ResultType> getUsingSortResultTypes(ObjectManager om){
    return om.selectRelatedObjects(this,PRC.RESTY_HASSORT_RESATTRTY,PartnerFrom.singleton());
  }
	
  /** A set of ResultAttributes uses this ResultAttributeType
   */
  public IIterableIterator<ResultAttribute> getUsingResultAttributes(ObjectManager om){
    return om.selectRelatedObjects(this,PRC.RESATTR_HAS_RESATTRTY,PartnerFrom.singleton());
  }
  /** This method returns all ResultType in which are containted this ResultAttributeType.
   * @returns the ResultType of the Iterator
   */
  public IIterableIterator<ResultType> getUsingResultTypes(ObjectManager om){
    return om.selectRelatedObjects(this,PRC.RESTY_HAS_RESATTRTY,PartnerFrom.singleton());
  }
}

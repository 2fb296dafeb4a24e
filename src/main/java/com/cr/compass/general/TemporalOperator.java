package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Temporal operators are a subclass of the Operator class.
 */
public class TemporalOperator extends Operator {

  /**
   * The temporal operator types, as read from the micro attributes.
   */

  public static final int UNKNOWN_DATE_PART = -1;
  public static final int TODAY           = 1; /* Date */
  public static final int GETYEAR         = 2; /* Year */
  public static final int GETMONTH        = 3; /* Month */
  public static final int GETDAY          = 4; /* Day */
  public static final int GETTIMEBETWEEN  = 5; /* Duration */
  public static final int AFTER           = 6; /* Bool */
  public static final int GETDURATIONMIN  = 7; /* Duration */
  public static final int GETDURATIONMAX  = 8; /* Duration */
  public static final int GETSTARTDATEMIN = 9; /* Date */
  public static final int GETSTARTDATEMAX = 10; /* Date */
  public static final int GETENDDATEMIN   = 11; /* Date */
  public static final int GETENDDATEMAX   = 12; /* Date */
  public static final int GETMONTHDIFFMIN = 13; /* Month */
  public static final int GETMONTHDIFFMAX = 14; /* Month */
  public static final int UNKNOWNBEGIN     = 15; /*Bool*/
  public static final int UNKNOWNEND       = 16; /* Bool*/
  public static final int UNKNOWNDURATION  = 17; /* Bool*/

  /**
   * The microAttribute value to determine which temporal operator to run
   */
  private int temporalOperatorType;

  /**
   * Apply the operator to arguments to get a result.
   *
   * @param arguments
   * @param secondArguments
   * @param context
   * @return Literal
   */
  public Literal apply(Iterator<ValueDescription> arguments, Iterator<ValueDescription> secondArguments,
      EvaluationContext context) {

    Proposal proposal = context.getProposal();
    Literal result = null;

    if (temporalOperatorType == TODAY) {
      result = today(proposal);
    }
    else if ((temporalOperatorType == GETYEAR)      ||
             (temporalOperatorType == GETMONTH)     ||
             (temporalOperatorType == GETDAY)) {
      /* Return any of the above from a date */
      result = getDatePart(arguments, proposal);
    }
    else if ((temporalOperatorType == GETSTARTDATEMIN) ||
             (temporalOperatorType == GETSTARTDATEMAX) ||
             (temporalOperatorType == GETENDDATEMIN)   ||
             (temporalOperatorType == GETENDDATEMAX)   ||
             (temporalOperatorType == GETDURATIONMIN)  ||
             (temporalOperatorType == GETDURATIONMAX)) {
      /* Return any of the above from a period */
      result = getPeriodPart(arguments, proposal);
    }
    else if (temporalOperatorType == AFTER) {
      /* Check a date has occurred after another date */
      result = checkAfter(arguments, proposal);
    }
    else if (temporalOperatorType == GETMONTHDIFFMAX) {
      /* returns a duration in months */
      return getMonthsBetween(arguments, true, proposal);
    }
    else if (temporalOperatorType == GETMONTHDIFFMIN) {
      /* returns a duration in months */
      return getMonthsBetween(arguments, false, proposal);
    }
    else if (temporalOperatorType == GETTIMEBETWEEN) {
      /* Return the interval between 2 dates */
      result = getTimeBetween(arguments, proposal);
    }
    else if (temporalOperatorType == UNKNOWNBEGIN) {
      /* Checks if the begin date is unknown */
      result = isUnknownBegin(arguments, proposal);
    }
    else if (temporalOperatorType == UNKNOWNEND) {
      /* Checks if the end date is unknown */
      result = isUnknownEnd(arguments, proposal);
    }
    else if (temporalOperatorType ==UNKNOWNDURATION) {
      /* Checks if the duration is unknown */
      result = isUnknownDuration(arguments, proposal);
    }

    // A type that matches no branch returns null.
    return result;
  }

  /**
   * This operator checks if a date occured after another date
   *
   */
  public Literal checkAfter(Iterator<ValueDescription> arguments,
      Proposal proposal) {
	 ObjectManager om = proposal.getObjectManager();
    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }
    DateValue date1 = (DateValue) arguments.next();

    if(!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(16, getLogName()));
      return null;
    }
    DateValue date2 = (DateValue) arguments.next();

    // If either date is unknown the result is an unknown boolean rather than false.
    if(Value.isUnknown(date1) || Value.isUnknown(date2)) {
    	return BoolType.getGeneralBoolType(om).getUnknownValue(proposal);
    }

    // don't need completeMin & completeMax so compare the parts.
    int year1 = date1.getYear();
    int year2 = date2.getYear();
    int month1 = date1.getMonth();
    int month2 = date2.getMonth();
    int day1 = date1.getDay();
    int day2 = date2.getDay();

    boolean isAfter =
      year1 > year2
      ||
      ((year1 == year2)
       &&
       (month1 > month2))
      ||
      ((year1 == year2)
       &&
       (month1 == month2)
       &&
       (day1 > day2));

    BoolValue result = BoolValue.create(proposal);
    result.setValue(isAfter);
    return result;
  }

  /**
   * A date may contain empty parts. This may be used for matching
   * or making completemin and completemax dates.
   * Rather than user defined units - use Java dates
   */
  private DateValue completeDateMax(Proposal proposal, DateValue value) {

    int year = value.getYear();
    int month = value.getMonth();
    int day = value.getDay();
    boolean noMissingParts = true;

    // -1 marks a missing date part, and a missing year is taken from the proposal's current time
    // rather than from the system clock.
    if (year == -1) {
      year = proposal.getNow().get(Calendar.YEAR);
      noMissingParts = false;
    }

    if (month == -1) {
      month = 12;
      noMissingParts = false;
    }

    // The month is already filled in at this point, so the last day is worked out for the real
    // month and year, leap years included; February 2024 gives 29.
    if (day == -1) {
      // new date then find the number of days in a month using a calendar.
      noMissingParts = false;
      Calendar cal = Calendar.getInstance();
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.MONTH, month-1);
      // Sets the day to 1 first so that a day carried over from the current date cannot roll the
      // Calendar into the next month before the maximum is read.
      cal.set(Calendar.DAY_OF_MONTH, 1);
      day = cal.getActualMaximum(Calendar.DATE);
    }

    // A fully specified date is returned as the same object; only a date with missing parts gets a
    // new DateValue, so the argument is never changed.
    if (noMissingParts) {
      return value;
    }
    else {
      DateValue newValue = DateValue.create(proposal);
      newValue.setDay(day);
      newValue.setMonth(month);
      newValue.setYear(year);
      return newValue;
    }
  }

  /**
   * A date may contain empty parts. This may be used for matching
   * or making completemin and completemax dates.
   */
  private DateValue completeDateMin(Proposal proposal, DateValue value) {

    int year = value.getYear();
    int month = value.getMonth();
    int day = value.getDay();
    boolean noMissingParts = true;

    if (year == -1) {
      year = proposal.getNow().get(Calendar.YEAR);
      noMissingParts = false;
    }

    if (month == -1) {
      month = 1;
      noMissingParts = false;
    }

    if (day == -1) {
      day = 1;
      noMissingParts = false;
    }

    // Returns the same object when nothing is missing, as completeDateMax does.
    if (noMissingParts) {
      return value;
    }
    else {
      DateValue newValue = DateValue.create(proposal);
      newValue.setDay(day);
      newValue.setMonth(month);
      newValue.setYear(year);
      return newValue;
    }
  }

  /**
   * Returns the part of a date requested
   * Return an integer within the domain of the dates if not
   * possible then the result should be UNKNOWN
   */
  public Literal getDatePart(Iterator<ValueDescription> arguments,
                             Proposal proposal) {

    ObjectManager om = proposal.getObjectManager();
    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }
    DateValue date = (DateValue) arguments.next();

    SingleValue result = SingleValue.create(proposal);

    SingleValueUnit unit = null;
    // check for unknown values

    if (temporalOperatorType == GETDAY) {

      if(Value.isUnknown(date)) {
        result.setUnknown(true);
      }
      else {
        int day = date.getDay();
        // A known date can still lack this part; -1 marks it as missing, and the result is then
        // unknown instead of -1.
        if ( day == -1) {
          result.setUnknown(true);
        }
        else {
          result.setValue(day);
        }
      }
      unit = SingleValueUnit.getDayUnit(om);
    }
    else if (temporalOperatorType ==GETMONTH) {
      if(Value.isUnknown(date)) {
        result.setUnknown(true);
      }
      else {
        int month = date.getMonth();
        if ( month == -1) {
          result.setUnknown(true);
        }
        else {
          result.setValue(month);
        }
      }
      unit = SingleValueUnit.getMonthUnit(om);
    }
    else {
      if(Value.isUnknown(date)) {
        result.setUnknown(true);
      }
      else {
        int year = date.getYear();
        if ( year == -1) {
          result.setUnknown(true);
        }
        else {
          result.setValue(year);
        }
      }

      unit = SingleValueUnit.getYearUnit(om);

    }
    result.setCurrentUnit(unit);
    return result;
  }

  public int getDaysBetween(DateValue maxDate, DateValue minDate)  {

    // one calendar for both dates so the time of day cancels out
    Calendar calendar = Calendar.getInstance();
    // Calendar.MONTH is zero based while DateValue months run 1 to 12, hence the minus one; the
    // time-of-day fields keep the instant the Calendar was created with and are shared by both set
    // calls, so they cancel in the difference.
    calendar.set(minDate.getYear(), minDate.getMonth() -1,
                    minDate.getDay() );
    Date lDate = calendar.getTime();

    calendar.set(maxDate.getYear(), maxDate.getMonth() -1,
                    maxDate.getDay() );
    Date eDate = calendar.getTime();

    // Returns 0 when the first argument falls after the second, so a reversed pair never yields a
    // negative duration; equal dates reach the else branch and give 0 as well.
    if ( eDate.after(lDate) ) {
      return 0;
    }
    else {
      long timeBetween = lDate.getTime() - eDate.getTime();
      // round it to nearest day
      return Long.valueOf(Math.round(timeBetween / 8.64E07)).intValue();
    }
  }

  public DateValue getIncrementDate(Proposal proposal, DateValue minDate, int daysBetween)
  {
    Calendar cal = Calendar.getInstance();
    cal.set(minDate.getYear(), minDate.getMonth() -1  , minDate.getDay() );
    // Calendar.add rolls over months and years, so 30 January plus 5 days gives 4 February, and a
    // negative count steps backwards.
    cal.add(Calendar.DAY_OF_MONTH, daysBetween);

    int dom = cal.get(Calendar.DAY_OF_MONTH);
    int month = cal.get(Calendar.MONTH);
    int year = cal.get(Calendar.YEAR);

    DateValue newValue = DateValue.create(proposal);
    newValue.setDay(dom);
    // Converts the zero-based Calendar month back to the 1 to 12 range that DateValue uses.
    newValue.setMonth(month+1);
    newValue.setYear(year);
    return newValue;
  }

  /**
   * Gets the input argument type - for this Temporal operator the
   * input types are either a date or a period and an optional date .
   */
  public DataType getInputArgType(int i, ObjectManager om) {

    // TODAY takes no inputs, so it returns null for every index, which ends the loop in
    // getRequiredParameters at once and skips the argument checks in typecheck.
    if (temporalOperatorType ==TODAY) {
      return null;
    }

    DataType type = null;
    if (i == 1) {

      if (temporalOperatorType == GETYEAR   ||
          temporalOperatorType == GETMONTH  ||
          temporalOperatorType == GETDAY    ||
          temporalOperatorType == AFTER     ||
          temporalOperatorType == GETMONTHDIFFMAX ||
          temporalOperatorType == GETMONTHDIFFMIN ||
          temporalOperatorType == GETTIMEBETWEEN) {
        type = DateType.getGeneralDateType(om);
      }
      else {
        // get a period type
        type = PeriodType.getGeneralPeriodType(om);
      }

    }
    else if (i == 2) {
      if (temporalOperatorType == GETTIMEBETWEEN      ||
          temporalOperatorType == GETMONTHDIFFMAX     ||
          temporalOperatorType == GETMONTHDIFFMIN     ||
          temporalOperatorType == AFTER) {
        type = DateType.getGeneralDateType(om);
      }
    }
    return type;
  }

  private int getMonthsBetween(int minMonth, int minYear, int maxMonth,
                               int maxYear) {

    int result = maxYear - minYear;

    // A later first year would give a negative span, so it is reported as 0 rather than as a
    // negative count.
    if (result < 0) {
      // negative duration
      return 0;
    }
    else if (result == 0) {
      // same year
      result = maxMonth - minMonth;
      if (result < 0) {
        // invalid dates
        return 0;
      }
      else {
        return result;
      }
    }
    else {
       // different year
       return (12 - minMonth) + maxMonth + 12 * (result - 1);
    }
  }

  private Value getMonthsBetween(Iterator<ValueDescription> arguments,
                                 boolean max,
                                 Proposal proposal) {

    ObjectManager om = proposal.getObjectManager();
    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }
    DateValue date1 = (DateValue) arguments.next();

    if(!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(16, getLogName()));
      return null;
    }
    DateValue date2 = (DateValue) arguments.next();

    int result = -1;
    if (Value.isUnknown(date1) || Value.isUnknown(date2)) {
      result = -1;
    }
    else {

      int month = date1.getMonth();
      int year = date1.getYear();
      int month2 = date2.getMonth();
      int year2 = date2.getYear();

      if (year == -1 || year2 == -1) {
        result = -1;
      }
      else {
        // For the maximum, a missing first month is widened to January and a missing second month
        // to December, which gives the longest possible span.
        if (max) {
          // difference between min & max months
          if (month == -1) {
            month = 1;
          }
          if (month2 == -1) {
            month2 =  12;
          }
        }
        else {
          // difference between max & min months
          if (month == -1) {
            // For the minimum, a missing first month is set as late as the known data allows: in
            // the same year it takes the second month (or December when both are missing),
            // otherwise December.
            if (year == year2) {
              if (month2 == -1) {
                month =  12;
                month2 =  12;
              }
              else {
                month = month2;
              }
            }
            else {
              month = 12;
            }
          }
          if (month2 == -1) {
            if (year == year2) {
              // month may already have been filled in by the branch above, so copying it makes a
              // same-year pair with two missing months come out as 0.
              month2 = month; // incase set by above
            }
            else {
              month2 = 1;
            }
          }
        }
        result = getMonthsBetween(month, year, month2, year2);
      }
    }
    SingleValue resultValue = SingleValue.create(proposal);
    resultValue.setValue(result);
    // The month unit here is taken from the REX system, while the other methods in this class take
    // their units from SingleValueUnit.
    resultValue.setCurrentUnit(om.getREXSystem().getSingleValueUnitMonth());
    // -1 doubles as the marker for an unknown input or a missing year, and the value is then
    // flagged unknown instead of being read as a count.
    if (result == -1) {
      resultValue.setUnknown(true);
    }
    return resultValue;
  }

  /**
   * Returns the part of a period requested - either a duration or a datevalue.
   * Return an integer within the domain of the integers if not possible
   * then the result should be UNKNOWN
   */
  public Literal getPeriodPart(Iterator<ValueDescription> arguments, Proposal proposal) {
    ObjectManager om = proposal.getObjectManager();
    SingleValueUnit unit = SingleValueUnit.getDayUnit(om);

    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }

    PeriodValue period = (PeriodValue) arguments.next();

    switch (temporalOperatorType) {
      case GETDURATIONMIN:
      case GETDURATIONMAX:
      {
        if (Value.isUnknown(period)) {
          return NumericType.getDurationType(om).getUnknownValue(proposal);
        }
        SingleValue result = period.getDuration(om);
        // Only a period without a stored duration derives one from its two dates; a stored
        // duration is returned as it is, in whatever unit it holds.
        if (result == null) {
          DateValue date1 = period.getStartDate(om);
          DateValue date2 = period.getEndDate(om);
          if (Value.isUnknown(date1) || Value.isUnknown(date2)) {
            return NumericType.getDurationType(om).getUnknownValue(proposal);
          }
          else {
            // For the minimum duration the start is pushed as late and the end as early as the
            // missing parts allow; the maximum does the opposite.
            if (temporalOperatorType == GETDURATIONMIN) {
              date1 = completeDateMax(proposal, date1);
              date2 = completeDateMin(proposal, date2);
            }
            else {
              date1 = completeDateMin(proposal, date1);
              date2 = completeDateMax(proposal, date2);
            }
            // get the difference as a value in days
            int days = getDaysBetween(date1, date2);
            SingleValue resultValue = SingleValue.create(proposal);
            resultValue.setValue(days);
            resultValue.setCurrentUnit(unit);
            result = resultValue;
           }
        }
        return result;
      }
      case GETSTARTDATEMAX:
      case GETSTARTDATEMIN:
      {
        if (Value.isUnknown(period)) {
          return DateType.getGeneralDateType(om).getUnknownValue(proposal);
        }
        DateValue result = period.getStartDate(om);
        if (result == null || Value.isUnknown(result)) {
          // const the date from the end date and the duration
          SingleValue duration = period.getDuration(om);
          DateValue endDate = period.getEndDate(om);
          if (Value.isUnknown(endDate) || Value.isUnknown(duration)) {
            return DateType.getGeneralDateType(om).getUnknownValue(proposal);
          }
          else {
            // The end date is completed as early as its missing parts allow for the minimum start
            // date, and as late as they allow for the maximum.
            if (temporalOperatorType == GETSTARTDATEMIN) {
              result = completeDateMin(proposal, endDate);
            }
            else {
              result = completeDateMax(proposal, endDate);
            }
            // get the date
            // duration may be defined in different units - need to
            // convert to days
            SingleValue newValue = duration;
            // Units are compared by identity, and only a duration in a unit other than days is
            // converted before the day offset is taken.
            Unit aUnit = duration.getCurrentUnit(om);
            if (aUnit != unit) {
              newValue = (SingleValue) aUnit.convertValue(proposal, duration, unit);
            }
            // cast to int here
            result = getIncrementDate(proposal, result, -1 * (new Double(newValue.getValue()).intValue()));
          }
        }
        else {
          if (temporalOperatorType == GETSTARTDATEMIN) {
            result = completeDateMin(proposal, result);
          }
          else {
            result = completeDateMax(proposal, result);
          }
        }
        return result;
      }
      case GETENDDATEMAX:
      case GETENDDATEMIN:
      {
        if (Value.isUnknown(period)) {
          return DateType.getGeneralDateType(om).getUnknownValue(proposal);
        }
        DateValue result = period.getEndDate(om);
        if (result == null || Value.isUnknown(result)) {
          // const the end date from the start date and the duration
          SingleValue duration = period.getDuration(om);
          DateValue startDate = period.getStartDate(om);
          if (Value.isUnknown(startDate) || Value.isUnknown(duration)) {
            return DateType.getGeneralDateType(om).getUnknownValue(proposal);
          }
          else {
            if (temporalOperatorType == GETENDDATEMIN) {
              result = completeDateMin(proposal, startDate);
            }
            else {
              result = completeDateMax(proposal, startDate);
            }
            // get the date
            // duration may be defined in different units - need to
            // convert to days
            SingleValue newValue = duration;
            Unit aUnit = duration.getCurrentUnit(om);
            if (aUnit != unit) {
              newValue = (SingleValue) aUnit.convertValue(proposal, duration, unit);
            }
            // cast to int here
            result = getIncrementDate(proposal, result, new Double(newValue.getValue()).intValue());

          }
        }
        else {
          if (temporalOperatorType == GETENDDATEMIN) {
            result = completeDateMin(proposal, result);
          }
          else {
            result = completeDateMax(proposal, result);
          }
        }
        return result;
      }
    }
    return null;
  }


  /**
   * Get the possible operators for a datatype.
   *
   * @param global
   * @param objectManager
   * @param dataType
   */
  public static void getPossibleOperators(ArrayList<Object> global, ObjectManager objectManager, DataType dataType) {

    // need to get only temporal operators for the dataType or
    // if we get a general type then return all temporal operators.

    GeneralDataType general = GeneralDataType.getGeneralDataType(objectManager);


    Iterator<TemporalOperator> operators = temporalOperators(objectManager);

    while(operators.hasNext()) {
      TemporalOperator operator = operators.next();
      // Types are compared by identity; the general data type takes every temporal operator, and
      // any other type takes only those whose result type it subsumes.
      if (general == dataType) {
        global.add(operator);
      }
      else {
        if (dataType.subsumes(operator.getResultType(objectManager), objectManager)) {
          global.add(operator);
        }
      }
    }
  }

  /**
   * Finds out what paramaters are needed and the return type
   * @param  om               ObjectManager
   * @return                   ParameterSet
   */
  public ParameterSet getRequiredParameters(ObjectManager om, DataType inputDataType) {
    ParameterSet ps = ParameterSet.create();
    int i = 1;
    DataType dataType = getInputArgType(i, om);
    // Collects argument types from index 1 until getInputArgType returns null, so the parameter
    // count follows the operator type.
    while (dataType != null) {
      ps.addInputArgument(dataType);
      i++;
      dataType = getInputArgType(i, om);
    }
    ps.setResultType(getResultType(om));
    return ps;
  }

  /**
   * Get the result type.
   *
   * @return DataType
   */
  public DataType getResultType(ObjectManager om) {

    if (temporalOperatorType ==TODAY ||
        temporalOperatorType == GETSTARTDATEMIN ||
        temporalOperatorType == GETSTARTDATEMAX ||
        temporalOperatorType == GETENDDATEMIN ||
        temporalOperatorType == GETENDDATEMAX) {
      return DateType.getGeneralDateType(om);
    }

    if (temporalOperatorType == GETDURATIONMIN ||
        temporalOperatorType == GETDURATIONMAX ||
        temporalOperatorType == GETTIMEBETWEEN) {
      return NumericType.getDurationType(om);
    }

    if (temporalOperatorType == GETYEAR) {
      return NumericType.getYearType(om);
    }

    if (temporalOperatorType == GETMONTH ||
        temporalOperatorType == GETMONTHDIFFMAX ||
        temporalOperatorType == GETMONTHDIFFMIN) {
      return  NumericType.getMonthType(om);
    }

    if (temporalOperatorType == GETDAY) {
      return NumericType.getDayType(om);
    }

    if (temporalOperatorType == AFTER) {
      return BoolType.getGeneralBoolType(om);
    }

    if ((temporalOperatorType == UNKNOWNBEGIN) ||
        (temporalOperatorType == UNKNOWNEND)   ||
         (temporalOperatorType ==UNKNOWNDURATION)) {
      return BoolType.getGeneralBoolType(om);
    }

    // Any operator type not listed above counts as a fatal configuration error.
    FatalExceptionManager.handle(new CompassFatalException(50, getLogName()));
    return null;
  }


  public int getTemporalOperatorType() {
    return temporalOperatorType;
  }

  public Literal getTimeBetween(Iterator<ValueDescription> arguments, Proposal proposal) {

    ObjectManager om = proposal.getObjectManager();
    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }
    DateValue date1 = (DateValue) arguments.next();

    if(!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(16, getLogName()));
      return null;
    }
    DateValue date2 = (DateValue) arguments.next();

    // An unknown date or a missing year, month or day part gives an unknown duration.
    if (Value.isUnknown(date1) || Value.isUnknown(date2) ||
        date1.getYear() == -1 || date1.getMonth() == -1 || date1.getDay() == -1 ||
        date2.getYear() == -1 || date2.getMonth() == -1 || date2.getDay() == -1) {
      return NumericType.getDurationType(om).getUnknownValue(proposal);
    }

    // get the difference as a value in days
    int days = getDaysBetween(date1, date2);
    SingleValue resultValue = SingleValue.create(proposal);
    resultValue.setValue(days);
    resultValue.setCurrentUnit(SingleValueUnit.getDayUnit(om));
    return resultValue;
  }

  /**
  * Apply access constraints
  */
  public OperatorLevel getUserAccessLevel(ObjectManager om) {
    return OperatorLevel.NORMAL_USER;
  }

  /**
   * Reads the temporal operator type from the micro attributes.
   */
  public void initFields(MicroAttributesContainer mic) {

    setMicroAttributes( mic );
    // The operator type is the first micro attribute, and every dispatch in this class depends on
    // it.
    temporalOperatorType = mic.getInt( 0 );
  }

  public Literal isUnknownBegin (Iterator<ValueDescription> arguments, Proposal proposal) {
    ObjectManager om = proposal.getObjectManager();
    boolean result = false;

    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }
    PeriodValue period = (PeriodValue) arguments.next();
    // An unknown period counts as an unknown start, and the start date is read only when the
    // period itself is known.
    if ( (Value.isUnknown(period)) ||
           (Value.isUnknown( period.getStartDate(om) )) ){
          result = true;
    }
    BoolValue resultValue = BoolValue.create(proposal);
    resultValue.setValue(result);
    return resultValue;
  }

  public Literal isUnknownDuration(Iterator<ValueDescription> arguments, Proposal proposal) {
    boolean result = false;
    ObjectManager om = proposal.getObjectManager();

    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }
    PeriodValue period = (PeriodValue) arguments.next();

    if ( (Value.isUnknown(period)) ||
           (Value.isUnknown( period.getDuration(om) ))) {
          result = true;
    }

    BoolValue resultValue = BoolValue.create(proposal);
    resultValue.setValue(result);
    return resultValue;
  }

  public Literal isUnknownEnd(Iterator<ValueDescription> arguments, Proposal proposal) {

    boolean result = false;
    ObjectManager om = proposal.getObjectManager();

    if (!arguments.hasNext()) {
      FatalExceptionManager.handle(new CompassFatalException(13, getLogName()));
      return null;
    }
    PeriodValue period = (PeriodValue) arguments.next();
    if ((Value.isUnknown(period)) ||
           (Value.isUnknown( period.getEndDate(om) ))) {
         result = true;
    }

    BoolValue resultValue = BoolValue.create(proposal);
    resultValue.setValue(result);
    return resultValue;
  }

  /**
   * Pretty print.
   * The pretty print of a composed expression prints the operator and
   * then each of the input args on subsequent lines indented.<BR>
   *
   * @param result
   * @param level
   * @param expression
   */
  public void prettyPrint(LinkedList<PrettyPrintContainer> result, ObjectManager objectManager, Locale locale, int level, ComposedExpression expression, Iterator<ValueDescription> iterator, Iterator<ValueDescription> temp) {

    int stringId = 0;
    switch ( temporalOperatorType ) {
    case TODAY :
      stringId = 2344;
      break;
    case GETYEAR:
      stringId = 2345;
      break;
    case GETMONTH:
      stringId = 2346;
      break;
    case GETDAY:
      stringId = 2347;
      break;
    case GETTIMEBETWEEN:
      stringId = 2348;
      break;
    case AFTER:
      stringId = 2349;
      break;
    case GETDURATIONMIN:
      stringId = 2350;
      break;
    case GETDURATIONMAX:
      stringId = 2351;
      break;
    case GETSTARTDATEMIN:
      stringId = 2355;
      break;
    case GETSTARTDATEMAX:
      // The MIN and MAX text ids run in the reverse order of the constants for the start and end
      // dates.
      stringId = 2354;
      break;
    case GETENDDATEMIN:
      stringId = 2353;
      break;
    case GETENDDATEMAX:
      stringId = 2352;
      break;
    case GETMONTHDIFFMAX:
      stringId = 5295;
      break;
    case GETMONTHDIFFMIN:
      stringId = 5296;
      break;
    case UNKNOWNBEGIN :
      stringId = 2381;
      break;
    case UNKNOWNEND :
      stringId = 2382;
      break;
    case UNKNOWNDURATION :
      stringId = 2383;
      break;
    // An unlisted type keeps id 0, which is still passed to CP.getText.
    default:
      break;
    }

    String temporalOperator = CP.getText(stringId, locale);
    if(PrettyPrintConfiguration.isIsHtmlPrint()) {
      temporalOperator = PrettyPrintConfiguration.getOperatorBeginHtml()+
                            temporalOperator+
                          PrettyPrintConfiguration.getOperatorEndHtml();
    }
		result.addLast(new PrettyPrintContainer(level, temporalOperator));
		ValueDescription argument = null;
		// Only the first iterator is printed; each argument is indented one level below the
		// operator.
		while (iterator.hasNext()) {
			argument = iterator.next();
			argument.prettyPrint(result, objectManager, locale, level +1);
		}
  }

  /**
   * Returns todays date
   *
   * @return value          Date value
   */
  public DateValue today(Proposal proposal) {
    // The date comes from the proposal's notion of now, so evaluation stays consistent with the
    // rest of the proposal.
    Calendar calendar = proposal.getNow();
    DateValue newDate = DateValue.create(proposal);
    newDate.setYear(calendar.get(Calendar.YEAR));
    int month = calendar.get(Calendar.MONTH);
    // Calendar months are zero based, hence the plus one.
    newDate.setMonth(month+1);
    newDate.setDay(calendar.get(Calendar.DATE));
    return (newDate);
  }

  /*
   *  Check that the expression has meaningful semantics.
   * @param context
   * @param value
   */
  public TypecheckResult typecheck(EvaluationContext context, ComposedExpression value) {
    
  	ObjectManager om = context.getObjectManager();
    Iterator inputargs = value.getInputArgs(om);
    Iterator operatorparams = value.getOperatorParams(om);
    DataType dataType = null;
    // Temporal operators take no operator parameters, so any parameter at all is a type error.
    if (operatorparams.hasNext()) {
      return TypecheckResult.create(148, value);
    }
    

    // next get the required parameters based on the input arguments
    
    dataType = getInputArgType(1, om);
    // today does not have input types
    if (dataType != null) {
      if (!inputargs.hasNext()) {
        return TypecheckResult.create(16, value);
      }
      Object arg = inputargs.next();
      if (! (arg instanceof ValueDescription)) {
        return TypecheckResult.create(149, value);
      }
      TypecheckResult argResult = ((ValueDescription) arg).typecheck(context, dataType);
      if ( argResult.isErrorFound()) {
        return argResult;
      }
      
      dataType = getInputArgType(2, om);
     
      if (dataType != null) {
        if (!inputargs.hasNext()) {
          return TypecheckResult.create(16, value);
        }
        arg = inputargs.next();
        if (! (arg instanceof ValueDescription)) {
          return TypecheckResult.create(149, value);
        }
        argResult = ((ValueDescription) arg).typecheck(context, dataType);
        if ( argResult.isErrorFound()) {
          return argResult;
        }
      }
    }
 
    // if there are more input args then it is an error
    
    if (inputargs.hasNext()) {
      return TypecheckResult.create(150, value);
    }
    
    // The result is typed with the default unit of the operator's result type.
    return TypecheckResult.createWithDefaultUnit(getResultType(om), om);
  }

  public static IIterableIterator<TemporalOperator> temporalOperators(ObjectManager objectManager){
    return objectManager.selectGroup(POC.TEMPOP);
  }

  public static TemporalOperator temporalOperator(ObjectManager objectManager,int pid) {
    return (TemporalOperator) objectManager.selectId(POC.TEMPOP,pid);
  }

public DataType getDataType(ObjectManager objectManager) {
	return (DataType) objectManager.selectRelatedObject(this, PRC.OP_HAS_INTY);
}
}

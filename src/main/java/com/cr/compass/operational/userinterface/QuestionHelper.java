/*
 * Turns a model Value into ScreenValue objects that a question widget shows.
 * getScreenValueFromValue dispatches on the group of the given DataType and renders one value, or
 * one part of a value split across several inputs, while getSelectedScreenValueFromValue builds
 * the list of selected entries for list and set types. The part and separated arguments together
 * pick which piece is returned, and list and set elements are rendered by a recursive call on the
 * element type. Units go out as ids, some mapped through UnitMapper and some raw. Every method is
 * static and keeps no state.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateValue;
import com.cr.compass.general.DualValue;
import com.cr.compass.general.DualValueType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.NumericValue;
import com.cr.compass.general.PeriodValue;
import com.cr.compass.general.SetType;
import com.cr.compass.general.SetValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TimeValue;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UINoneText;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.knowledge.userinterface.UIUnknownText;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;

public class QuestionHelper implements UIDescriptionConstants {

	/** The value's current unit, else the type's default unit; null if neither exists. */
	private static Unit currentOrDefaultUnit(SingleValue value, NumericType type,
			ObjectManager objectManager) {
		Unit unit = value.getCurrentUnit(objectManager);
		return unit != null ? unit : type.getDefaultUnit(objectManager);
	}

	/**
	 * Renders one value for one UI element. part selects a piece of a split value, such as a unit
	 * field, a date field or a list element. separated controls splitting for numbers, times and
	 * dual values, while dates and periods read splitting from the UIDateInputDescription instead.
	 * A null value or type, or any branch that builds nothing, yields an empty ScreenValue, so the
	 * result is never null.
	 */
	public static ScreenValue getScreenValueFromValue(Proposal proposal,
			ObjectManager objectManager, UIElementDescription uiDescr,
			Value value, DataType dataType, Locale locale, int separated,
			int part) {
		ScreenValue sv = null;
		Locale loc = locale;

		if (dataType != null) {
			if (dataType.isInstanceOfGroup(POC.DBREFTY)) {
				DBReferenceValue dbValue = (DBReferenceValue) value;
				if (dbValue != null) {
					// The proposal's locale is used only when no locale was passed in.
					if (loc == null) {
						loc = proposal.getLocale();
					}
					// Text inputs get just the entry name; selection widgets also get the id that
					// identifies the entry among their options.
					if (uiDescr instanceof UITextInputDescription) {
						sv = new ScreenValue(dbValue.getDBEntryName(
								objectManager, loc));
					} else {
						sv = new ScreenValue(dbValue.getDBEntryName(
								objectManager, loc), dbValue
								.getIdForUISelection(objectManager));
					}
				}
			}

			else if (dataType.isInstanceOfGroup(POC.CASEOBJREFTY)) {
				CaseObjectReference corValue = (CaseObjectReference) value;
				if (corValue != null) {
					sv = new ScreenValue(corValue.getCaseObject()
							.getDisplayString(proposal));
				}
			}

			else if (dataType.isInstanceOfGroup(POC.NUMTY)) {
				NumericType numTypeUnitOnly = (NumericType) dataType;
				NumericValue numericValue = (NumericValue) value;
				if (numericValue != null) {
					// Fraction digits are fixed to the type's decimal places and grouping is off.
					// With 2 places, 1234.5 renders as 1234.50, with the default locale's decimal
					// separator and no grouping separators.
					DecimalFormat df = new DecimalFormat();
					df.setMinimumFractionDigits(numTypeUnitOnly
							.getDecimalPlaces());
					df.setMaximumFractionDigits(numTypeUnitOnly
							.getDecimalPlaces());
					df.setGroupingUsed(false);

					if (numericValue instanceof SingleValue) {
						SingleValue sv1Value = (SingleValue) value;
						if (sv1Value != null) {
							// part 1 is the unit field of a split numeric input: empty text plus
							// the raw unit id, and it is checked before separated. Otherwise
							// separated above 1 gives the number alone, and any other value gives
							// the number with the unit id mapped through UnitMapper.
							if (part == 1) {
								Unit u1 = currentOrDefaultUnit(sv1Value, numTypeUnitOnly, objectManager);
								Integer u1Id = null;
								if (u1 != null) {
									u1Id = u1.getId();
								}
								sv = new ScreenValue("", u1Id);
							} else if (separated > 1) {
								sv = new ScreenValue(df.format(sv1Value
										.getValue()));
							} else {
								Unit u = currentOrDefaultUnit(sv1Value, numTypeUnitOnly, objectManager);
								Integer uid = null;
								if (u != null) {
									uid = UnitMapper.getMappedId(
											objectManager, u);
								}
								sv = new ScreenValue(df.format(sv1Value
										.getValue()), uid);
							}
						}
					} else if (numericValue instanceof AggregateValue) {
						AggregateValue avValue = (AggregateValue) value;
						if (avValue != null) {
							// Aggregates hold two numbers: part 0 shows the first, and part 1
							// shows the second with its mapped unit id. Other parts leave sv null.
							if (part == 0) {
								sv = new ScreenValue(df
										.format(avValue.getValue1()));
							} else if (part == 1) {
								Unit unit = avValue.getCurrentUnit(objectManager);
								Integer id = new Integer(0);
								// Without a current unit a CompassWarning is raised and the id
								// stays 0, so the second number is still shown.
								if (unit == null) {
									FatalExceptionManager
											.handle(new CompassWarning(163,
													avValue.getLogName()));
								} else {
									id = UnitMapper
											.getMappedId(objectManager, unit);
								}
								sv = new ScreenValue(df
										.format(avValue.getValue2()), id);
							}
						}
					}
				}
			}

			else if (dataType.isInstanceOfGroup(POC.STRTY)) {
				StringValue svg = (StringValue) value;
				if (svg != null) {
					sv = new ScreenValue(svg.getValue());
				}
			}

			else if (dataType.isInstanceOfGroup(POC.BOOLTY)) {
				BoolValue bvg = (BoolValue) value;
				if (bvg != null) {
					sv = new ScreenValue("" + bvg.getValue());
				}
			}

			else if (dataType.isInstanceOfGroup(POC.LISTTY)) {
				// part is used as the element index, and the matching element is rendered through
				// a recursive call with separated and part both 0. With part 2 and three elements
				// the third element is shown; with part 3 nothing matches and the empty default
				// applies.
				ListValue lv = (ListValue) value;
				if (lv != null) {
					Iterator iter = lv.getElements(objectManager);
					DataType selectType = ((ListType) dataType)
							.getBaseType(objectManager);
					int partCount = 0;
					while (iter.hasNext()) {
						Value actValue = (Value) iter
								.next();
						if (partCount == part) {
							sv = getScreenValueFromValue(proposal,
									objectManager, uiDescr, actValue,
									selectType, loc, 0, 0);
						}
						partCount++;
					}
					// Only an empty collection reaches this with part 0, since the recursive call
					// never returns null; "none" is also used as the selection id.
					if (sv == null && part == 0) {
						sv = new ScreenValue("none", "none");
					}
				}
			}

			else if (dataType.isInstanceOfGroup(POC.SETTY)) {
				// Same element-by-index rendering as the list branch, using the set's base type.
				SetValue lv = (SetValue) value;
				if (lv != null) {
					Iterator iter = lv.getElements(objectManager);
					DataType selectType = ((SetType) dataType)
							.getBaseType(objectManager);
					int partCount = 0;
					while (iter.hasNext()) {
						Value actValue = (Value) iter
								.next();
						if (partCount == part) {
							sv = getScreenValueFromValue(proposal,
									objectManager, uiDescr, actValue,
									selectType, loc, 0, 0);
						}
						partCount++;
					}
					if (sv == null && part == 0) {
						sv = new ScreenValue("none", "none");
					}
				}
			}

			else if (dataType.isInstanceOfGroup(POC.DATETY)) {
				DateValue dvg = (DateValue) value;
				if (dvg != null) {
					// Splitting comes from the UI description, which must then be a
					// UIDateInputDescription; separated is ignored here. Parts 0, 1 and 2 are
					// year, month and day, and -1 from a getter becomes an empty field.
					if (!((UIDateInputDescription) uiDescr)
							.getSeparated(proposal)) {
						sv = new ScreenValue(dvg.valueToString());
					} else {
						int intValue = 0;
						if (part == 0) {
							intValue = dvg.getYear();
						} else if (part == 1) {
							intValue = dvg.getMonth();
						} else if (part == 2) {
							intValue = dvg.getDay();
						}
						String s = "";
						if (intValue != -1) {
							s = Integer.toString(intValue);
						}
						sv = new ScreenValue(s);
					}
				}
			}

			else if (dataType.isInstanceOfGroup(POC.TIMETY)) {
				TimeValue tvg = (TimeValue) value;
				if (tvg != null) {
					// Unlike dates, times split on separated. A value of 1 shows the whole time;
					// any other value shows hour, minute or second for parts 0 to 2, with no -1
					// check.
					if (separated == 1) {
						sv = new ScreenValue(tvg.valueToString());
					} else {
						if (part == 0) {
							sv = new ScreenValue(Integer.toString(tvg.getHour()));
						} else if (part == 1) {
							sv = new ScreenValue(Integer.toString(tvg.getMinute()));
						} else if (part == 2) {
							sv = new ScreenValue(Integer.toString(tvg.getSecond()));
						}
					}
				}
			}

			else if (dataType.isInstanceOfGroup(POC.PERIODTY)) {
				PeriodValue pvg = (PeriodValue) value;
				if (pvg != null) {
					if (!((UIDateInputDescription) uiDescr)
							.getSeparated(proposal)) {
						sv = new ScreenValue(pvg.valueToString());
					} else {
						// Part 0 is the duration field with its raw current unit id. A missing
						// duration, or one of -1, shows empty text but keeps the unit. The
						// duration is cast to int, so 2.7 shows as 2.
						if (part == 0) {
							Integer unitInt = null;
							SingleValue durationValue = pvg.getDuration(objectManager);
							if (durationValue != null) {
								Unit unit = durationValue.getCurrentUnit(objectManager);
								if (unit != null) {
									unitInt = unit.getId();
								}
							}

							if (durationValue == null
									|| (int) durationValue.getValue() == -1) {
								sv = new ScreenValue("", unitInt);
							} else {
								sv = new ScreenValue(Integer.toString((int) durationValue
										.getValue()), unitInt);
							}
						} else {
							int intValue = -1; // -1 stands for an empty part!
												// Not 0!!! (0 is an valid value
												// for date!)
							String s = "";
							// Parts 1 to 6 alternate start and end: years for 1 and 2, months for
							// 3 and 4, days for 5 and 6. Any other part keeps -1 and shows empty.
							switch (part) {
							case 1:
								intValue = pvg
										.getStartDateYear(null);
								break;
							case 2:
								intValue = pvg
										.getEndDateYear(null);
								break;
							case 3:
								intValue = pvg
										.getStartDateMonth(null);
								break;
							case 4:
								intValue = pvg
										.getEndDateMonth(null);
								break;
							case 5:
								intValue = pvg
										.getStartDateDay(null);
								break;
							case 6:
								intValue = pvg
										.getEndDateDay(null);
								break;
							}
							if (intValue != -1) {
								s = Integer.toString(intValue);
							}
							sv = new ScreenValue(s);
						}
					}
				}
			}

			else if (dataType.isInstanceOfGroup(POC.DUALVALTY)) {
				DualValueType dvNoUnit = (DualValueType) dataType;
				DualValue dvgU = (DualValue) value;

				if (dvgU != null) {
					// Dual values are shown as whole numbers, so 120.6 renders as 121 under
					// DecimalFormat's default half-even rounding.
					DecimalFormat df = new DecimalFormat();
					df.setMinimumFractionDigits(0);
					df.setMaximumFractionDigits(0);
					df.setGroupingUsed(false);

					if (dvgU != null) {
						Integer unitInt = null;
						// The unit falls back to the type's dual-value unit, and its raw id is
						// passed rather than a mapped one.
						Unit unit = dvgU.getCurrentUnit(objectManager);
						if (unit == null) {
							unit = dvNoUnit.getDualValueUnit(objectManager);
						}
						if (unit != null) {
							unitInt = unit.getId();
						}

						// With separated 1, both numbers share one field, so 120 and 80 give
						// 120/80. Otherwise part 0 or 1 picks one number.
						if (separated == 1) {
							sv = new ScreenValue(df.format(dvgU.getValue1())
									+ "/"
									+ df.format(dvgU.getValue2()), null, unitInt);
						} else {
							if (part == 0) {
								sv = new ScreenValue(df.format(dvgU.getValue1()), unitInt);
							} else if (part == 1) {
								sv = new ScreenValue(df.format(dvgU.getValue2()), unitInt);
							}
						}
					}
				}
			}
		}

		// Gives callers a non-null result in every case.
		if (sv == null) {
			sv = new ScreenValue("");
		}

		return sv;
	}

	/**
	 * Builds the selected entries of a list or set for a selection widget; any other type gives an
	 * empty list. Only DB reference and case-object reference base types produce entries, one per
	 * non-null element. A null value gives one "unknown" entry and an empty collection one "none"
	 * entry, and both cases need uiDescr to be a UISelectionDescription.
	 */
	public static SimpleList<ScreenValue> getSelectedScreenValueFromValue(
			Proposal proposal, ObjectManager objectManager,
			UIElementDescription uiDescr, Value value, DataType dataType,
			Locale locale) {
		SimpleList<ScreenValue> result = new SimpleList<ScreenValue>();
		Locale loc = locale;

		if (dataType != null
				&& (dataType.isInstanceOfGroup(POC.LISTTY) || dataType
						.isInstanceOfGroup(POC.SETTY))) {
			if (value != null) {
				Iterator iter;
				DataType selectType;
				if (dataType.isInstanceOfGroup(POC.LISTTY)) {
					ListValue listValue = (ListValue) value;
					selectType = ((ListType) dataType)
							.getBaseType(objectManager);
					iter = listValue.getElements(objectManager);
				} else {
					SetValue setValue = (SetValue) value;
					selectType = ((SetType) dataType).getBaseType(objectManager);
					iter = setValue.getElements(objectManager);
				}
				if (iter.hasNext()) {
					if (selectType.isInstanceOfGroup(POC.DBREFTY)) {
						while (iter.hasNext()) {
							DBReferenceValue actValue = (DBReferenceValue) iter
									.next();
							if (actValue != null) {
								if (loc == null) {
									loc = proposal.getLocale();
								}
								result.add(new ScreenValue(actValue
										.getDBEntryName(objectManager, loc),
										actValue.getIdForUISelection(objectManager)));
							}
						}
					} else if (selectType
							.isInstanceOfGroup(POC.CASEOBJREFTY)) {
						while (iter.hasNext()) {
							CaseObjectReference actValue = (CaseObjectReference) iter
									.next();
							if (actValue != null) {
								result.add(new ScreenValue(actValue
										.getCaseObject().getDisplayString(
												proposal)));
							}
						}
					}
				} else {
					UINoneText noneText = (((UISelectionDescription) uiDescr)
							.getNoneText(objectManager));
					// Without element-specific text, the system-wide default none text is used;
					// the unknown text below follows the same fallback.
					if (noneText == null) {
						noneText = objectManager.getREXSystem()
								.getDefaultNoneText(objectManager);
					}
					result.add(new ScreenValue(noneText.getName(loc), "none"));
				}
			} else {
				UIUnknownText unknownText = (((UISelectionDescription) uiDescr)
						.getUnknownText(objectManager));
				if (unknownText == null) {
					unknownText = objectManager.getREXSystem()
							.getDefaultUnknownText(objectManager);
				}
				result.add(new ScreenValue(unknownText.getName(loc), "unknown"));
			}
		}

		return result;
	}

}

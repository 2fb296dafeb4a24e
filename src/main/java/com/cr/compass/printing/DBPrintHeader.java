/*
 * Builds the header of a printed report from a report name, a date string, a locale, an action
 * code and a custom title. The constructor checks the name and the date, handing a
 * CompassDBDataException to FatalExceptionManager when a check fails. It then stores the trimmed
 * date, the locale and the action, and derives the file name and the title line, which the getters
 * afterwards only read.
 */
package com.cr.compass.printing;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CP;

import java.util.Locale;

public class DBPrintHeader
{

    private int action = 0;

    private Locale locale = null;

    private String date = null;

    private String fileName = null;

    private String titleLine = null;

    public DBPrintHeader(String date, String report, Locale lng, int action, String custTitle)
    {
        // A null or blank report name is reported with code 254; because of the trim, a name made
        // only of spaces is rejected too.
        if ((report == null) || (report.trim().length() == 0))
        {
            FatalExceptionManager.handle(new CompassDBDataException(254,
                    "DBPrintHeader(x,x,x,x,x)"));
        }

        // The length bounds apply to the trimmed date, so "  12345678  " passes with length 8,
        // while a value of 7 characters is reported with code 255.
        if ((date == null) || (date.trim().length() < 8) || (date.trim().length() > 25))
        {
            FatalExceptionManager.handle(new CompassDBDataException(255,
                    "DBPrintHeader(x,x,x,x,x)"));
        }

        setDate(date.trim());

        // The locale must be stored before the next three calls, because they and the CP.getText
        // lookup for key 6000 read the locale field, not the parameter.
        setLocale(lng);
        setAction(action);
        setFileName(report.trim(), action);
        setTitleLine(report.trim(), CP.getText(6000, locale).trim(), action, custTitle);

    }

    int getAction()
    {
        return action;
    }

    String getDate()
    {
        return date;
    }

    public String getFileName()
    {
        return fileName;
    }

    String getTitleLine()
    {
        return titleLine;
    }

    private void setAction(int action)
    {
        this.action = action;
    }

    private void setDate(String date)
    {
        this.date = date;

    }

    private void setFileName(String report, int action)
    {
        // Every branch, default included, builds the same name: the trimmed report, a dot, then
        // the localized text for key 6012, so report "Model" gives "Model." plus that text for any
        // action.
        switch (action)
        {
            case PConst.PRINT_CONSOLIDATION_RULES:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;
            case PConst.PRINT_ABSTRACTION_RULES:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;
            case PConst.PRINT_MODEL:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;
            case PConst.PRINT_DBDESC_ONE:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;
            case PConst.PRINT_DBDESC_SOME:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;

            case PConst.PRINT_NAMED_COMPEXPR:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;
            case PConst.PRINT_DIRECT_COMPENSATION_RULES:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;
            case PConst.PRINT_DBDESC_ALL:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;

            default:
                fileName = report.trim() + "." + CP.getText(6012, locale);
                break;
        }

    }

    /**
     * This method sets the locale of the DBPrintHeader.
     * 
     * @param locale
     *            Locale The locale which is used in the DBPrintHeader.
     */
    private void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    private void setTitleLine(String report, String defaultTitle, int action, String custTitle)
    {
        // Actions take the custom title, the report name, or for PRINT_DBDESC_SOME both joined by
        // a space, so report "Desc" and title "A" give "Desc A"; PRINT_CSP, PRINT_GUI, PRINT_POS
        // and unknown codes get the default title.
        switch (action)
        {
            case PConst.PRINT_CONSOLIDATION_RULES:
                titleLine = custTitle;
                break;
            case PConst.PRINT_ABSTRACTION_RULES:
                titleLine = report;
                break;
            case PConst.PRINT_MODEL:
                titleLine = report;
                break;
            case PConst.PRINT_DBDESC_ALL:
                titleLine = custTitle;
                break;
            case PConst.PRINT_DBDESC_ONE:
                titleLine = custTitle;
                break;
            case PConst.PRINT_DBDESC_SOME:
                titleLine = report + " " + custTitle;
                break;
            case PConst.PRINT_NAMED_COMPEXPR:
                titleLine = report;
                break;
            case PConst.PRINT_DIRECT_COMPENSATION_RULES:
                titleLine = custTitle;
                break;
            case PConst.PRINT_ONLY_IDS:
                titleLine = custTitle;
                break;
            default:
                titleLine = defaultTitle;
                break;
        }
    }
}

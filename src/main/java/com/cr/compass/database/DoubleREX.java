package com.cr.compass.database;

/**
 * Helper class to convert a double to a human readable string
 */
public class DoubleREX {

    /**
     * Converts a double to a human readable string (avoids scientific notation for large values)
     * @param value the double that will be converted to a human readable string
     * @return the string representation of the given double
     */
    public static String makePrintableDouble(double value) {
        // Values from -10000000 to 10000000 (both exclusive) use Double.toString; larger
        // magnitudes print the integer part plus up to four truncated fractional digits.
        String retString = null;
        double mio = 10000000;

        if (value >= mio) {

            long hochzahl = new Double(value).longValue();

            retString = Long.toString(hochzahl);

            // Fraction digits are truncated, not rounded: 12345678.98765 gives 9876, printed as
            // "12345678.9876".
            int robundetundZehntel = new Double((value - hochzahl) * 10000).intValue();

            // The padding keeps the digit position: a fraction of 0.0042 gives 42, printed as
            // ".0042".
            if (robundetundZehntel >= 1000) {
                retString += "." + robundetundZehntel;
            }
            else {
                if (robundetundZehntel >= 100) {
                    retString += ".0" + robundetundZehntel;
                }
                else {
                    if (robundetundZehntel >= 10) {
                        retString += ".00" + robundetundZehntel;
                    }
                    else {
                        if (robundetundZehntel >= 1) {
                            retString += ".000" + robundetundZehntel;
                        }
                        else {
                            retString += ".0";
                        }
                    }
                }
            }
        }
        else if (value <= -1 * mio) {
            // Negatives are printed via their absolute value so the fraction logic only ever sees
            // a non-negative remainder.
            retString = "-" + makePrintableDouble(value * -1);
        }
        else {
            retString = Double.toString(value);
            // Drops a trailing ".0" so whole numbers print as "5" rather than "5.0".
            if (retString.endsWith(".0")) {
                retString = retString.substring(0, retString.length() - 2);
            }
        }

        return retString;
    }

}

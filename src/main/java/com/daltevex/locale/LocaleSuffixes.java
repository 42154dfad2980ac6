/*
 * Builds the suffixes that localize a name for a given locale, most specific first, and always
 * ends the list with the empty suffix.
 */
package com.daltevex.locale;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Suffixes that localize a name, most specific first: "_de_CH_x", "_de_CH", "_de", then "".
 */
public class LocaleSuffixes {

    public static Enumeration<String> getSuffixes(Locale locale) {
        Vector<String> suffixes = new Vector<String>();
        if (locale != null) {
            String language = "_" + locale.getLanguage();
            String country = language + "_" + locale.getCountry();
            // Each part is added only when it is not empty: de_CH gives "_de_CH", "_de", then "",
            // and a null locale gives "" alone.
            if (locale.getVariant().length() > 0) {
                suffixes.add(country + "_" + locale.getVariant());
            }
            if (locale.getCountry().length() > 0) {
                suffixes.add(country);
            }
            if (locale.getLanguage().length() > 0) {
                suffixes.add(language);
            }
        }
        suffixes.add("");
        return suffixes.elements();
    }
}

/*
 * Snapshots the JVM default locale and returns its country, language, display name and variant as
 * a JSON object string.
 */
package com.gallaria.supplementary;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CISLocale {
    public static String GetLocale() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String displayName = locale.getDisplayName();
        String language = locale.getLanguage();
        String variant = locale.getVariant();

        JSONObject jsonObjectMain = new JSONObject();
        try {
            jsonObjectMain.put("Country", country);
            jsonObjectMain.put("Language", language);
            jsonObjectMain.put("DisplayName", displayName);
            jsonObjectMain.put("Variant", variant);
        } catch (JSONException e) {
            // ignored
        }
        // A failed put is swallowed, so the keys added before it are still returned.
        return jsonObjectMain.toString();
    }
}

package com.gallaria.supplementary;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CISLocale {
    public static String GetLocale() {
        Locale local = Locale.getDefault();
        String country = local.getCountry();
        String displayName = local.getDisplayName();
        String language = local.getLanguage();
        String variant = local.getVariant();

        JSONObject jsonObjectMain = new JSONObject();
        try {
            jsonObjectMain.put("Country", country);
            jsonObjectMain.put("Language", language);
            jsonObjectMain.put("DisplayName", displayName);
            jsonObjectMain.put("Variant", variant);
        } catch (JSONException e) {
            // ignored
        }
        return jsonObjectMain.toString();
    }
}

/*
 * Checks that CISLocale.GetLocale returns JSON with the default locale's Country, Language,
 * DisplayName and Variant, using zh_CN_POSIX so all four are non-empty.
 */
package com.gallaria.supplementary;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Locale;

public class CISLocaleTest {
    @Test
    public void givesTheDefaultLocale() throws Exception {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("zh", "CN", "POSIX"));
            JSONObject locale = new JSONObject(CISLocale.GetLocale());
            assertEquals("CN", locale.getString("Country"));
            assertEquals("zh", locale.getString("Language"));
            assertEquals(Locale.getDefault().getDisplayName(), locale.getString("DisplayName"));
            assertEquals("POSIX", locale.getString("Variant"));
        } finally {
            // Restores the JVM-wide default so later tests in the same process see the locale they
            // started with.
            Locale.setDefault(saved);
        }
    }
}

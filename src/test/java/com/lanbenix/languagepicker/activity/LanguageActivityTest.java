/*
 * One Robolectric test picks row 1 of the language list, presses the select menu item and expects
 * the JVM default locale and the application's configuration to switch to "es", with an OK result
 * and the screen finishing.
 */
package com.lanbenix.languagepicker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elrelin.photoglittereffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Locale;

import testutil.Device;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Test
    public void thePickedLanguageIsAppliedOnSelect() throws Exception {
        // The default locale is shared by the whole JVM, so it is restored in finally, even after
        // a failed assertion, to keep later tests from running in Spanish.
        Locale before = Locale.getDefault();
        try {
            LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            Device.pick(activity, R.id.rvLanguage, 1);
            Shadows.shadowOf(activity).clickMenuItem(R.id.mnSelect);
            assertEquals("es", Locale.getDefault().getLanguage());
            assertEquals("es", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }
}

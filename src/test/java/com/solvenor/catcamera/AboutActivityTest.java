/*
 * One Robolectric test opens the about screen with a "version_name" extra of "1.2", checks that
 * the version text and the action bar title show up, and then presses the up item.
 */
package com.solvenor.catcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheVersionAndUpFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
                .putExtra("version_name", "1.2");
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class, intent).setup();
        AboutActivity activity = controller.get();

        assertEquals("1.2", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
        assertEquals("About", activity.getSupportActionBar().getTitle().toString());

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Robolectric delivers android.R.id.home as a menu selection, the same way the action
        // bar's up arrow does.
        shadow.clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

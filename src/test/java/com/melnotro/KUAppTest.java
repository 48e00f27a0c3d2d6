/*
 * Checks that Robolectric builds the manifest's application class KUApp, with the expected package
 * name, the app_name string and a loadable launcher drawable.
 */
package com.melnotro;

import static org.junit.Assert.*;

import android.app.Application;
import com.kaiboyule.c11120001.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KUAppTest {
    @Test public void applicationFromManifestStartsWithResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof KUApp);
        assertEquals("com.kaiboyule.c11120001", app.getPackageName());
        assertEquals("MelnoTro", app.getString(R.string.app_name));
        assertNotNull(app.getResources().getDrawable(R.drawable.ic_launcher, null));
    }
}

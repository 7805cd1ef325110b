/*
 * Checks that calling startObserving twice on a ScreenshotDetector leaves exactly one content
 * observer on each of the internal and external image media URIs. Robolectric's shadow content
 * resolver counts the observers registered.
 */
package com.volcengine.mobsecBiz.metasec.screenshot;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotDetectorTest {

    @Test
    public void startObservingRegistersBothImageObserversOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowContentResolver resolver = Shadows.shadowOf(app.getContentResolver());
        ScreenshotDetector detector = new ScreenshotDetector(app);

        detector.startObserving();
        // The repeated call must not register again; a count of 2 on either URI would show this.
        detector.startObserving();

        assertEquals(1, resolver.getContentObservers(MediaStore.Images.Media.INTERNAL_CONTENT_URI).size());
        assertEquals(1, resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
    }
}

/*
 * Checks under Robolectric that SignatureGuard.verifySignature queues nothing on the main looper
 * when the package is missing, but posts a delayed task when the app carries an unexpected
 * certificate.
 */
package com.garlevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {

    @Test
    public void foreignCertificatePostsExit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);

        // With the package removed, the lookup fails, and a next scheduled time of zero shows no
        // task was queued.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        SignatureGuard.verifySignature(app);
        assertEquals(0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());

        // Reuses the PackageInfo fetched before removal, now with a foreign certificate.
        info.signatures = new Signature[] {new Signature("0123")};
        shadowOf(app.getPackageManager()).installPackage(info);
        SignatureGuard.verifySignature(app);
        // Scheduled time is absolute uptime, so subtracting the current uptime gives the posting
        // delay.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(delay >= 2000 && delay <= 6000);
    }
}

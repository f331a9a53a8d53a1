/*
 * Compares a hash of the app's first signing certificate with a fixed value and, on a mismatch,
 * schedules the process to exit a few seconds later on the main thread.
 */
package com.garlevik;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {

    // Exits the process after a random delay when the signing certificate's hash does not match.
    public static void verifySignature(Context context) {
        Signature[] allowedSignatures;
        try {
            allowedSignatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
            // If the package lookup fails, the array stays null and no check or exit happens.
            allowedSignatures = null;
        }
        if(allowedSignatures != null && allowedSignatures[0] != null) {
            String allowedSignatureString = allowedSignatures[0].toCharsString();
            // The certificate string's String.hashCode is compared with the parsed constant, and
            // equal values let the app keep running.
            if(allowedSignatureString != null && allowedSignatureString.hashCode() != Integer.valueOf("386333006").intValue()) {
                // This uses the main looper, so the exit is queued on the UI thread whichever
                // thread called the method.
                Handler handler = new Handler(Looper.getMainLooper());
                // nextInt(5) yields 0–4, so the delay is 2–6 seconds; for example, 3 gives 5000
                // ms.
                int delay = new Random().nextInt(5) + 2;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, delay * 1000);
            }
        }
    }
}

// Stand-in for the platform package manager's signing-certificate check
// (PackageManager.hasSigningCertificate), which Robolectric does not answer. Trusted Web Activity
// tokens (androidx.browser's Token.matches) use it to recognise the browser that hosts the app, so
// the TWA delegation service can tell its browser from others. It compares the certificate with the
// signatures installed for the package, as the platform does. Register with
// @Config(shadows = ShadowPackageSigning.class).
package app.melvitix.stubs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowPackageSigning extends ShadowApplicationPackageManager {

    @Implementation
    protected boolean hasSigningCertificate(String packageName, byte[] certificate, int type) {
        PackageInfo info;
        try {
            info = getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (info.signatures == null) {
            return false;
        }
        for (Signature signature : info.signatures) {
            byte[] candidate = signature.toByteArray();
            if (type == PackageManager.CERT_INPUT_SHA256) {
                try {
                    candidate = MessageDigest.getInstance("SHA-256").digest(candidate);
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (Arrays.equals(candidate, certificate)) {
                return true;
            }
        }
        return false;
    }
}

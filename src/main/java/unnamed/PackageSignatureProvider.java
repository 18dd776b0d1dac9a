/*
 * Reads the signing certificates that PackageManager reports for a named package.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class PackageSignatureProvider extends RecipeScaling {
    /**
     * Throws NameNotFoundException when no package named str is installed; the signatures come
     * straight from the returned PackageInfo.
     */
    @Override
    public final Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        // 64 is PackageManager.GET_SIGNATURES.
        return packageManager.getPackageInfo(str, 64).signatures;
    }

    public PackageSignatureProvider(byte b) {
        super(b);
    }
}

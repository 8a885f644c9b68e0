/*
 * Value pair of a Uri and a boolean flag. Equality requires the exact same class plus an equal uri
 * and flag, so subclasses never compare equal. The hash is uri.hashCode()*31 plus the flag's hash,
 * which is consistent with equals.
 */
package unnamed;

import android.net.Uri;

public final class UriWithFlag {
    public final Uri uri;
    public final boolean enabled;

    public UriWithFlag(Uri uri, boolean enabled) {
        this.uri = uri;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        boolean z = false;
        Class cls = other != null ? other.getClass() : null;
        if (!UriWithFlag.class.equals(cls)) return false;
        // Never throws here, because a null other has already failed the class check.
        other.getClass();
        UriWithFlag uriWithFlag = (UriWithFlag) other;
        if (this.uri.equals(uriWithFlag.uri) && this.enabled == uriWithFlag.enabled) {
            z = true;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int i = this.uri.hashCode() * 31;
        return i + Boolean.hashCode(this.enabled);
    }
}

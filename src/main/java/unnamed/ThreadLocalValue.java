/*
 * Lazily creates one object per thread. Kind 0 gives a non-lenient US-locale formatter for GMT
 * date strings in UTC, and any other kind gives a Random.
 */
package unnamed;

import okhttp3.internal.Util;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class ThreadLocalValue extends ThreadLocal {
    public final byte kind;

    public ThreadLocalValue(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (kind) {
            case 0:
                break;
            default:
                return new Random();
        }
        DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // Non-lenient parsing rejects out-of-range fields instead of rolling them over.
        sdf.setLenient(false);
        sdf.setTimeZone(Util.UTC);
        return sdf;
    }
}

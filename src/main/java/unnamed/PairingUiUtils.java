package unnamed;

import android.text.BidiFormatter;

import app.melvitix.R;

import java.net.IDN;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.NoWhenBranchMatchedException;

public abstract class PairingUiUtils {

  // Unicode bidi control characters; they are stripped before an address is shown.
  public static final Pattern BIDI_CONTROL_PATTERN =
      Pattern.compile("[\u061c\u200e\u200f\u202a-\u202e\u2066-\u2069]");

  /**
   * Display form of an email address: bidi controls stripped, the domain converted to
   * ASCII where possible, and the whole string wrapped for bidi isolation.
   */
  public static String sanitizeEmail(String email) {
    Objects.requireNonNull(email);
    String cleaned = BIDI_CONTROL_PATTERN.matcher(email).replaceAll("");
    int at = cleaned.indexOf('@');
    if (at > 0 && at < cleaned.length() - 1) {
      String domain = cleaned.substring(at + 1);
      try {
        domain = IDN.toASCII(domain, IDN.ALLOW_UNASSIGNED);
      } catch (IllegalArgumentException invalidDomain) {
        // Not convertible: shown as typed, minus the bidi controls stripped above.
      }
      cleaned = new StringBuilder(cleaned.substring(0, at + 1))
          .append(domain)
          .toString();
    }
    return BidiFormatter.getInstance().unicodeWrap(cleaned);
  }

  /** User-facing string resource for each pairing error code. */
  public static int pairingErrorMessageRes(PairingError code) {
    Objects.requireNonNull(code);
    switch (code.ordinal()) {
      case 0: return R.string.pairing_error_invalid_code;
      case 1: return R.string.pairing_error_not_found;
      case 2: return R.string.pairing_error_too_many_attempts;
      case 3: return R.string.pairing_error_expired;
      case 4: return R.string.pairing_error_already_claimed;
      case 5: return R.string.pairing_error_kind_mismatch;
      case 6: return R.string.pairing_error_consent_missing;
      case 7: return R.string.pairing_error_unavailable;
      case 8: return R.string.pairing_error_rate_limited;
      case 9: return R.string.pairing_error_network;
      case 10: return R.string.pairing_error_storage_unavailable;
      case 11: return R.string.pairing_error_unexpected;
    }
    throw new NoWhenBranchMatchedException(); // unreachable: every code is handled above
  }

  /** Same as pairingErrorMessageRes (the name StateBinder uses). */
  public static int errorMessageRes(PairingError code) {
    return pairingErrorMessageRes(code);
  }
}

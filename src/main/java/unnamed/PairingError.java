package unnamed;

public enum PairingError {
    INVALID_CODE,
    NOT_FOUND,
    TOO_MANY_ATTEMPTS,
    EXPIRED,
    ALREADY_CLAIMED,
    KIND_MISMATCH,
    CONSENT_MISSING,
    UNAVAILABLE,
    RATE_LIMITED,
    NETWORK,
    STORAGE_UNAVAILABLE,
    UNEXPECTED;

    public static final ContextKeyConstant CODEC = new ContextKeyConstant((byte) 25);

    /**
     * The pairing error for a failed collector call: 429 is RATE_LIMITED, other statuses of a
     * transient failure UNAVAILABLE (a 2xx whose body did not decode UNEXPECTED), no reply NETWORK;
     * a rejection maps its code (PascalCase of the value names, e.g. "InvalidCode"), an unknown one
     * UNEXPECTED.
     */
    public static PairingError of(ConnectResult<?> result) {
        if (result instanceof ConnectTransient) {
            Integer status = ((ConnectTransient) result).status;
            if (status == null) {
                return NETWORK;
            }
            if (status == 429) {
                return RATE_LIMITED;
            }
            if (status >= 200 && status < 300) {
                return UNEXPECTED;
            }
            return UNAVAILABLE;
        }
        if (result instanceof ConnectRejected) {
            ConnectRejected rejected = (ConnectRejected) result;
            String code = rejected.code;
            if (code != null) {
                switch (code) {
                    case "InvalidCode": return INVALID_CODE;
                    case "NotFound": return NOT_FOUND;
                    case "TooManyAttempts": return TOO_MANY_ATTEMPTS;
                    case "Expired": return EXPIRED;
                    case "AlreadyClaimed": return ALREADY_CLAIMED;
                    case "KindMismatch": return KIND_MISMATCH;
                    case "ConsentMissing": return CONSENT_MISSING;
                    default: break;
                }
            }
        }
        return UNEXPECTED;
    }
}

package unnamed;

public enum ErrorCode2 {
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
}

package unnamed

/** Decoders for collector replies, by kind; kind 7 ignores the body (disconnect). */
class ResponseHandlers(private val kind: Byte) : (String) -> Unit {
    override fun invoke(body: String) = Unit
}

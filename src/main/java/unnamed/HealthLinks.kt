package unnamed

/** A health link, parsed: https://brightpath.example/go/health/<page> or melvitix://health/<page>. */
object UnknownLink

/** "status": the status screen. */
object StatusLink

/** "sync-now": a manual sync. */
object SyncNowLink

/** "pair?code=": the pairing screen, with the normalised code if the link carried a valid one. */
class PairLink(@JvmField val code: String?)

/** "session[?state=signed_out]": the PWA's session changed; [signedOut] when it signed out. */
class SessionLink(@JvmField val signedOut: Boolean)

/** What the trampoline does for a link. */
class PairAction(@JvmField val code: String?)

object StatusAction

object SyncAction

/** Open the default destination (the PWA). */
class DefaultAction

/*
 * Suspend lambda over the gateway: kind 0 checks feature availability, and other kinds read
 * granted permissions.
 */
package unnamed

class SuspendCallAdapter(
  val source: HealthConnectGateway,
  val kind: Byte
) : suspend () -> Any? {
  override suspend fun invoke(): Any? {
    return when (kind) {
      0.toByte() -> source.isFeatureAvailable()
      else -> source.getGrantedPermissions()
    }
  }
}

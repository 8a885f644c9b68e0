// Stand-in for the extra-command handlers of a newer androidbrowserhelper DelegationService
// (2.0.0 has none); MelviTixDelegationService only keeps one in a list nothing reads.
package unnamed;

public class DelegationHandler {
}

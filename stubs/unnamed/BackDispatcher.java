// Stand-in for the library's back-handling implementation type that BackCompat picks by platform level
// (activity/navigationevent internal, origin unsure): BackCompat calls no members.
package unnamed;

public abstract class BackDispatcher {
}

// Stand-in for the obfuscated Health Connect proto message fu0 that DataParcelable wraps (which *Proto message
// is unsure): a d0 (MessageLite), nothing more.
package unnamed;

public interface fu0 extends d0 {
}

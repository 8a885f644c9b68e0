// Stand-in for Health Connect's units.Length under its obfuscated name lb0 (dead ExerciseLap copy):
// only a() (= inMeters).
package unnamed;

public final class lb0 {
    public final double meters;

    public lb0(double meters) {
        this.meters = meters;
    }

    public double a() {
        return meters;
    }
}

// Stand-in for Health Connect's units.Mass as the dead BoneMassRecord copy uses it (value in
// kilograms, LOWER_BOUNDS, Companion): only those members, plus comparison for RecordValidator.
package unnamed;

public final class Mass implements Comparable<Mass> {
    public static final MassUnits Companion = new MassUnits();
    public static final Mass LOWER_BOUNDS = MassUnits.of(0.0);

    public final double value;

    public Mass(double kilograms) {
        this.value = kilograms;
    }

    @Override
    public int compareTo(Mass other) {
        return Double.compare(value, other.value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Mass && ((Mass) other).value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return value + " kg";
    }
}

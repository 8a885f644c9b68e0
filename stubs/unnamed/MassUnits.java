// Stand-in for Health Connect's Mass.Companion as the dead BoneMassRecord copy uses it: only of
// (= Mass.kilograms).
package unnamed;

public final class MassUnits {
    public static Mass of(double kilograms) {
        return new Mass(kilograms);
    }
}

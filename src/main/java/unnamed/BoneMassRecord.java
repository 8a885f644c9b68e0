/*
 * Immutable bone-mass reading made of a timestamp, an optional zone offset, a mass and metadata.
 * The mass is checked against a lower and an upper bound as the record is built. Equality, hashing
 * and the text form all use the same four fields, and the offset is the only one they treat as
 * possibly null.
 */
package unnamed;

import androidx.health.connect.client.records.Record;
import androidx.health.connect.client.records.metadata.Metadata;

import java.time.Instant;
import java.time.ZoneOffset;

import kotlin.jvm.internal.Intrinsics;

public final class BoneMassRecord implements Record {
   public final Instant time;
   public final ZoneOffset zoneOffset;
   public final Mass mass;
   public final Metadata metadata;
   public static final Mass MAX_MASS;

   public BoneMassRecord(Instant time, ZoneOffset zoneOffset, Mass mass, Metadata metadata) {
      this.time = time;
      this.zoneOffset = zoneOffset;
      this.mass = mass;
      this.metadata = metadata;
      // Both bound checks run after the fields are assigned. The upper limit is the shared
      // MAX_MASS from the static block; the lower limit is whatever ListUtils.maxOf picks between
      // Mass.LOWER_BOUNDS and the mass's own value.
      RecordValidator.checkAtLeast(mass, (Mass) ListUtils.maxOf(Mass.LOWER_BOUNDS, mass.value), "mass");
      RecordValidator.checkAtMost(mass, MAX_MASS, "mass");
   }

   @Override
   public final Metadata getMetadata() {
      return this.metadata;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BoneMassRecord)) {
         return false;
      } else {
         BoneMassRecord record = (BoneMassRecord) other;
         // The offset uses a null-tolerant comparison, so two records without an offset match. The
         // other three fields must be non-null here.
         if (!this.mass.equals(record.mass) || !this.time.equals(record.time) || !Intrinsics.areEqual(this.zoneOffset, record.zoneOffset) || !this.metadata.equals(record.metadata)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      int massHash = this.mass.hashCode();
      int timeHash = this.time.hashCode();
      ZoneOffset zoneOffset = this.zoneOffset;
      int zoneHash;
      if (zoneOffset != null) {
         zoneHash = zoneOffset.hashCode();
      } else {
         zoneHash = 0;
      }

      // Fields are hashed in the same order as equals, and a null offset hashes to 0. For example,
      // mass hash 1, time hash 2, no offset and metadata hash 3 give ((1*31+2)*31+0)*31+3 = 31716.
      return ((massHash * 31 + timeHash) * 31 + zoneHash) * 31 + this.metadata.hashCode();
   }

   @Override
   public final String toString() {
      StringBuilder builder = (new StringBuilder()).append("BoneMassRecord(time=").append(this.time).append(", zoneOffset=").append(this.zoneOffset).append(", mass=").append(this.mass).append(", metadata=");
      Metadata metadata = this.metadata;
      StringBuilder result = builder.append(metadata);
      return result.append(')').toString();
   }

   static {
      MassUnits units = Mass.Companion;
      // Upper bound shared by every instance, set once when the class loads.
      MAX_MASS = MassUnits.of(1000.0);
   }
}

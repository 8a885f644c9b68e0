/*
 * Holds the sync state of one record type: change token, time of last success, last version and
 * zone. withToken derives the next state through copy$default, whose mask picks which fields carry
 * over from the current state. equals and hashCode compare all four fields, and toString hides the
 * token.
 */
package unnamed;

import java.time.Instant;

import kotlin.jvm.internal.Intrinsics;

public final class TypeSyncState {
   public final String token;
   public final Instant lastSuccessAt;
   public final Long lastVersion;
   public final String zone;

   public TypeSyncState(String token, Instant lastSuccessAt, Long lastVersion, String zone) {
      this.token = token;
      this.lastSuccessAt = lastSuccessAt;
      this.lastVersion = lastVersion;
      this.zone = zone;
   }

   // Each set bit of the mask keeps the matching value of the given state instead of the argument.
   public static TypeSyncState copy$default(TypeSyncState state, String token, Instant lastSuccessAt, Long lastVersion, String zone, int mask) {
      // Example: mask 12 sets bits 4 and 8, so lastVersion and zone come from state while token
      // and lastSuccessAt come from the arguments.
      String newToken = (mask & 1) != 0 ? state.token : token;
      Instant newLastSuccessAt = (mask & 2) != 0 ? state.lastSuccessAt : lastSuccessAt;
      Long newLastVersion = (mask & 4) != 0 ? state.lastVersion : lastVersion;
      String newZone = (mask & 8) != 0 ? state.zone : zone;
      state.getClass();
      return new TypeSyncState(newToken, newLastSuccessAt, newLastVersion, newZone);
   }

   // Takes the response's token and stamps the time only when a token is present; version and zone stay.
   public final TypeSyncState withToken(UpdateResult response, Instant now) {
      response.getClass();
      now.getClass();
      String newToken = response.token;
      // A response without a token clears both the token and lastSuccessAt instead of keeping the
      // old values.
      return copy$default(this, newToken, newToken == null ? null : now, null, null, 12);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof TypeSyncState)) {
         return false;
      }
      TypeSyncState state = (TypeSyncState) other;
      if (!Intrinsics.areEqual(this.token, state.token)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.lastSuccessAt, state.lastSuccessAt)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.lastVersion, state.lastVersion)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.zone, state.zone)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Folds the four fields with a factor of 31, counting null as 0, so states that are equal
      // always get equal hashes.
      int result = (this.token == null ? 0 : this.token.hashCode()) * 31;
      result = (result + (this.lastSuccessAt == null ? 0 : this.lastSuccessAt.hashCode())) * 31;
      result = (result + (this.lastVersion == null ? 0 : this.lastVersion.hashCode())) * 31;
      return result + (this.zone != null ? this.zone.hashCode() : 0);
   }

   @Override
   public final String toString() {
      // The token's value never appears in the text; only whether it is set is shown.
      return "TypeSyncState(token="
         + (this.token == null ? "null" : "<set>")
         + ", lastSuccessAt="
         + this.lastSuccessAt
         + ", lastVersion="
         + this.lastVersion
         + ", zone="
         + this.zone
         + ")";
   }
}

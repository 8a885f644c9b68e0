/*
 * Holds one collector credential as an immutable value: connection id, key, optional account
 * handle, contract version and optional account hint. The mask constructor builds it from decoded
 * fields and checks a presence mask, while the five-argument constructor builds it directly and
 * rejects a null connection id or key. equals and hashCode cover all five fields and accept null
 * handle and hint. toString never prints the key, handle or hint values. The Companion is created
 * once in the static initializer.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class CollectorCredential
{
	public static final CollectorCredentialCompanion Companion;
	public final String connectionId;
	public final String key;
	public final String accountHandle;
	public final int contractVersion;
	public final String accountHint;
	
	static {
		Companion = new CollectorCredentialCompanion();
	}
	
	// The low four bits of mask mark the required fields; bit 0x10 marks accountHint as present.
	public CollectorCredential(final int mask, final String connectionId, final String key, final String accountHandle, final int contractVersion, final String accountHint) {
		// All four low bits must be set, e.g. mask 0x1F or 0x0F; otherwise throwMissingFieldException
		// gets the expected mask 15 and construction fails.
		if(0xF != (mask & 0xF)) {
			PluginExceptionsKt.throwMissingFieldException(mask, 15, CollectorCredentialSerializer.INSTANCE.getDescriptor());
			throw null;
		}
		this.connectionId = connectionId;
		this.key = key;
		this.accountHandle = accountHandle;
		this.contractVersion = contractVersion;
		// With mask 0x0F, accountHint becomes null even when a value is passed; with 0x1F, the
		// passed value is kept, even if it is null.
		if((mask & 0x10) == 0) {
			this.accountHint = null;
		}
		else {
			this.accountHint =  accountHint;
		}
	}
	
	public CollectorCredential(final int contractVersion, final String connectionId, final String key, final String accountHandle, final String accountHint) {
		// getClass() on connectionId and key throws NullPointerException for null, so only these
		// two are required; accountHandle and accountHint may be null.
		connectionId.getClass();
		key.getClass();
		this.connectionId = connectionId;
		this.key = key;
		this.accountHandle = accountHandle;
		this.contractVersion = contractVersion;
		this.accountHint = accountHint;
	}
	
	@Override
	public final boolean equals(final Object o) {
		if(this == o) {
			return true;
		}
		if(!(o instanceof CollectorCredential)) {
			return false;
		}
		final CollectorCredential collectorCredential = (CollectorCredential)o;
		// Intrinsics.areEqual treats two nulls as equal, so credentials with no handle or no hint
		// still compare equal field by field.
		return Intrinsics.areEqual(this.connectionId, collectorCredential.connectionId) && Intrinsics.areEqual(this.key, collectorCredential.key) && Intrinsics.areEqual(this.accountHandle, collectorCredential.accountHandle) && this.contractVersion == collectorCredential.contractVersion && Intrinsics.areEqual(this.accountHint, collectorCredential.accountHint);
	}
	
	@Override
	public final int hashCode() {
		// connectionId and key are dereferenced directly, relying on the non-null rule; a null
		// handle or hint adds 0, so the hash becomes (((c*31+k)*31+0)*31+v)*31+0.
		final int partial = (this.connectionId.hashCode() * 31 + this.key.hashCode()) * 31;
		final String accountHandle = this.accountHandle;
		int hashCode;
		if(accountHandle == null) {
			hashCode = 0;
		}
		else {
			hashCode = accountHandle.hashCode();
		}
		final int withVersion = ((partial + hashCode) * 31 + Integer.hashCode(this.contractVersion)) * 31;
		final String accountHint = this.accountHint;
		int hashCode2 = 0;
		if(accountHint != null) {
			hashCode2 = accountHint.hashCode();
		}
		return withVersion + hashCode2;
	}
	
	/** The connection id (Kotlin: id). */
	public final String getId() {
		return this.connectionId;
	}

	/** The account handle (Kotlin: accountId). */
	public final String getAccountId() {
		return this.accountHandle;
	}

	/** The account's display name, if the collector gave one (Kotlin: name). */
	public final String getName() {
		return this.accountHint;
	}

	@Override
	public final String toString() {
		// The handle and the hint appear only as "null" or "<redacted>", and the key is always
		// redacted; only connectionId and contractVersion are printed as they are.
		String handleText;
		if(this.accountHandle == null) {
			handleText = "null";
		}
		else {
			handleText = "<redacted>";
		}
		final String shownHandle = handleText;
		String hintText;
		if(this.accountHint == null) {
			hintText = "null";
		}
		else {
			hintText = "<redacted>";
		}
		return "CollectorCredential(connectionId=" + this.connectionId + ", contractVersion=" + this.contractVersion + ", key=<redacted>, accountHandle=" + shownHandle + ", accountHint=" + hintText + ")";
	}
}

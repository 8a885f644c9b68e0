/*
 * Sends the account's outbox to the health import batch endpoint in rounds: claim items, post them
 * as one batch, then act on the response. An acknowledged batch is marked delivered, its counts
 * are added to the run row when a runId is given, and the loop goes on. A too-large refusal halves
 * the claim size, or drops a single item. Any other refusal, an authorization failure or a
 * transient error ends the call with a SyncResult. If the outbox empties before any batch was
 * handled, an empty batch can be posted to report the read. The totals, batch size and handled
 * count live only for one call.
 */
package unnamed

import android.util.Log
import java.time.Clock
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/** Delivers claimed outbox batches to the health import endpoint and records the outcome per run. */
@Singleton
internal class HealthImportSyncer
    @Inject
    internal constructor(
        private val apiClient: CollectorApiClient,
        private val store: OutboxDatabase,
        private val runStore: RunStore,
        internal val credentialStore: SyncRecorder,
        private val clock: Clock,
        private val appInfo: AppInfo,
    ) {
        // Runs at most 200 claim-and-post rounds and returns the first terminal outcome. The
        // totals cover only batches handled during this call. Run counters are written only when
        // runId is non-null. When nothing is left to claim, the call returns Success with those
        // totals, or the result of syncEmptyBatch if allowEmptyRead is set and no round handled a
        // batch.
        suspend fun syncBatches(
            credential: CollectorCredential,
            batchContext: BatchContext,
            runId: Long?,
            allowEmptyRead: Boolean,
        ): SyncResult {
            // Every claim in this call is made under this handle, so only items tied to it are
            // picked up.
            val accountHandle = localDataKey(credential)
            // Grows after each acknowledged batch or dropped item, and is carried into both
            // Success and Retry, so batches delivered before a failure are still reported.
            var totals = SyncTotals.EMPTY
            // Only ever shrinks within a call, through integer halving on too-large refusals: 500,
            // then 250, then 125, then 62.
            var batchSize = 500
            // Counts handled batches (acknowledged, or a lone too-large item dropped); it only
            // decides whether an exhausted outbox should still report an empty read.
            var anyAccepted = 0

            // If all 200 rounds run while items remain, the loop falls through to Success, and the
            // rest waits for a later call. A round that only halves the batch size also uses up
            // one of the 200.
            repeat(200) {
                // Halving happens only when the refused batch held more than one item, so the
                // smallest result is 2 / 2 = 1 and this check holds.
                require(batchSize > 0) { "A batch holds at least one item" }
                // Claims the next unsent items of this account in one transaction.
                val batch =
                    store.runInTransaction {
                        // Returns null when there is nothing left to claim, which ends the call
                        // through the elvis branch below. Whatever claimBatch passes as dropped is
                        // added to the run's rejected counter.
                        store.claimBatch(accountHandle, batchSize) { dropped ->
                            if (runId != null) runStore.addRejected(runId, dropped)
                        }
                    }
                        ?: return (
                            if (allowEmptyRead && anyAccepted == 0) syncEmptyBatch(credential, batchContext, runId) else SyncResult.Success(totals)
                        )

                // The four response kinds are handled exhaustively: only ConnectOk and the
                // too-large cases let the loop continue.
                when (
                    val response =
                        apiClient.awaitResponse(
                            apiClient.buildPostRequest(
                                "api/health-import/batches",
                                apiClient.encodeBody(
                                    BatchRequest.serializer(),
                                    buildBatchRequest(
                                        batchId = batch.batchId,
                                        batchContext = batchContext,
                                        items = batch.items,
                                    ),
                                ),
                                credential,
                            ),
                            "batch",
                            ResponseHandler(apiClient),
                        )
                ) {
                    is ConnectOk -> {
                        // The acknowledgement's counts come from the server, so accepted plus
                        // updated need not equal the number of items sent.
                        val ack = response.body
                        val sent = batch.items.size
                        // Marking the items delivered and updating the run row both happen while
                        // this transaction on the outbox database is open.
                        val database = store.writableDatabase()
                        database.beginTransaction()
                        try {
                            store.markDelivered(batch.itemIds())
                            if (runId != null) {
                                // Arguments follow the placeholders in order. For example, 500
                                // items sent with 480 accepted, 15 updated, 0 deleted and 5
                                // rejected adds 500, 480, 15, 0, 5, and 1 batch to the row with
                                // this id.
                                runStore.writableDatabase().execSQL(
                                    "UPDATE runs SET sent = sent + ?, accepted = accepted + ?, updated = updated + ?, deleted = deleted + ?, rejected = rejected + ?, batches = batches + ? WHERE id = ?",
                                    arrayOf<Any>(sent, ack.accepted, ack.updated, ack.deleted, ack.rejected.size, 1, runId),
                                )
                            }
                            // If markDelivered or the run update throws, this line is skipped.
                            // endTransaction then rolls back, the exception propagates, and totals
                            // are not updated.
                            database.setTransactionSuccessful()
                        } finally {
                            database.endTransaction()
                        }
                        totals =
                            SyncTotals(
                                totals.sent + sent,
                                totals.accepted + ack.accepted,
                                totals.updated + ack.updated,
                                totals.deleted + ack.deleted,
                                totals.rejected + ack.rejected.size,
                            )
                        // Any handled batch stops an empty read from being reported once the
                        // outbox runs dry.
                        anyAccepted++
                        Log.i(
                            "MelviTixSync",
                            "Batch ${batch.batchId}: ${batch.items.size} items acknowledged, " +
                                "${ack.rejected.size} rejected",
                        )
                    }

                    is ConnectUnauthorized -> {
                        // Authorization failures end the whole call; no further batches are tried.
                        return handleFailure(credential, response.errorCode)
                    }

                    is ConnectRejected -> {
                        // Releases the claim so the unsent items can be claimed again.
                        store.writableDatabase().execSQL(
                            "UPDATE outbox_items SET batch_id = NULL WHERE batch_id = ? AND sent_at IS NULL",
                            arrayOf(batch.batchId),
                        )
                        // May be null, so log lines and reasons below fall back to the HTTP
                        // status.
                        val code = response.errorCode

                        when {
                            // Checked before the size cases, so a version refusal ends the call
                            // even if the status is also 413.
                            code == "UnsupportedContractVersion" -> {
                                Log.w(
                                    "MelviTixSync",
                                    "Batch ${batch.batchId} refused: this contract version is no longer accepted",
                                )
                                // An empty string is used when the response carries no body or no
                                // latest version.
                                return SyncResult.UnsupportedVersion(
                                    response.body?.latestSupportedContractVersion.orEmpty(),
                                )
                            }

                            // The claim was released above, so the next round reclaims the same
                            // items in smaller batches. A 500-item batch refused with 413 is
                            // retried as 250.
                            isTooLarge(response) && batch.items.size > 1 -> {
                                batchSize = batch.items.size / 2
                                Log.w(
                                    "MelviTixSync",
                                    "Batch ${batch.batchId} too large (${code ?: response.status}); splitting to $batchSize items",
                                )
                            }

                            // Reached only for a one-item batch, which cannot be split further.
                            isTooLarge(response) -> {
                                val database = store.writableDatabase()
                                database.beginTransaction()
                                try {
                                    // The refused item is marked delivered even though the server
                                    // did not take it, so it is never claimed again. The run's
                                    // rejected counter goes up by one and nothing else changes.
                                    store.markDelivered(batch.itemIds())
                                    if (runId != null) {
                                        runStore.writableDatabase().execSQL(
                                            "UPDATE runs SET sent = sent + ?, accepted = accepted + ?, updated = updated + ?, deleted = deleted + ?, rejected = rejected + ?, batches = batches + ? WHERE id = ?",
                                            arrayOf<Any>(0, 0, 0, 0, 1, 0, runId),
                                        )
                                    }
                                    database.setTransactionSuccessful()
                                } finally {
                                    database.endTransaction()
                                }
                                totals =
                                    SyncTotals(totals.sent, totals.accepted, totals.updated, totals.deleted, totals.rejected + 1)
                                // Counts as handled, so a later empty outbox does not trigger the
                                // empty-read report.
                                anyAccepted++
                                Log.w(
                                    "MelviTixSync",
                                    "Dropped one item the server refuses as too large (${code ?: response.status})",
                                )
                            }

                            else -> {
                                // Items stay unsent and, with their claim released above, are
                                // counted one attempt further before the call ends.
                                val itemIds = batch.itemIds()
                                if (itemIds.isNotEmpty()) {
                                    store.runInTransaction {
                                        store.updateItems(itemIds, "attempts = attempts + 1", emptyArray<Any>())
                                    }
                                }
                                // Prefers the server's error code; otherwise it builds a key from
                                // the status with the given prefix.
                                val reason = code ?: HealthIdentity.statusKey(response.status, "batch_status_")
                                Log.w(
                                    "MelviTixSync",
                                    "Batch ${batch.batchId} rejected as a whole: $reason; ${batch.items.size} items kept",
                                )
                                return SyncResult.Rejected(reason)
                            }
                        }
                    }

                    is ConnectTransient -> {
                        // Each item's attempt count is raised so repeated transient failures stay
                        // visible on the items.
                        val itemIds = batch.itemIds()
                        if (itemIds.isNotEmpty()) {
                            store.runInTransaction {
                                store.updateItems(itemIds, "attempts = attempts + 1", emptyArray<Any>())
                            }
                        }
                        // The reason text is passed into Retry so the caller can show or log why
                        // delivery failed.
                        val reason = ConnectMessages.describe(response)
                        Log.w(
                            "MelviTixSync",
                            "Batch ${batch.batchId} not delivered ($reason); ${batch.items.size} items kept for a retry",
                        )
                        // Returns the totals gathered so far, so earlier batches in this call are
                        // not lost from the result.
                        return SyncResult.Retry(reason, totals)
                    }
                }
            }
            return SyncResult.Success(totals)
        }

        /** Reports a read that produced no items. */
        suspend fun syncEmptyBatch(
            credential: CollectorCredential,
            batchContext: BatchContext,
            runId: Long?,
        ): SyncResult {
            // Each empty report gets its own batch id, independent of any claim.
            val batchId = UUID.randomUUID().toString()
            val response =
                apiClient.awaitResponse(
                    apiClient.buildPostRequest(
                        "api/health-import/batches",
                        apiClient.encodeBody(
                            BatchRequest.serializer(),
                            buildBatchRequest(batchId, batchContext, emptyList()),
                        ),
                        credential,
                    ),
                    "batch",
                    ResponseHandler(apiClient),
                )

            return when (response) {
                is ConnectOk -> {
                    // The run records 0 items sent but one batch, plus whatever counts the server
                    // returns for the empty batch.
                    if (runId != null) {
                        val ack = response.body
                        runStore.writableDatabase().execSQL(
                            "UPDATE runs SET sent = sent + ?, accepted = accepted + ?, updated = updated + ?, deleted = deleted + ?, rejected = rejected + ?, batches = batches + ? WHERE id = ?",
                            arrayOf<Any>(0, ack.accepted, ack.updated, ack.deleted, ack.rejected.size, 1, runId),
                        )
                    }
                    Log.i("MelviTixSync", "Batch $batchId: nothing new, read reported")
                    // The caller receives empty totals even though the server's counts were added
                    // to the run row.
                    SyncResult.Success(SyncTotals.EMPTY)
                }

                is ConnectUnauthorized -> {
                    // Same credential handling as a refused non-empty batch.
                    handleFailure(credential, response.errorCode)
                }
                is ConnectRejected ->
                    if (response.errorCode == "UnsupportedContractVersion") {
                        // As in syncBatches, an empty string is used when the body gives no
                        // version.
                        SyncResult.UnsupportedVersion(
                            response.body?.latestSupportedContractVersion.orEmpty(),
                        )
                    } else {
                        // Other refusals, including too-large ones, become Rejected here, since
                        // there is nothing to split.
                        SyncResult.Rejected(
                            response.errorCode ?: HealthIdentity.statusKey(response.status, "batch_status_"),
                        )
                    }

                is ConnectTransient -> {
                    // Nothing was claimed for this request, so no attempt counts change.
                    SyncResult.Retry(ConnectMessages.describe(response), SyncTotals.EMPTY)
                }
            }
        }

        /** A 401 with the code "Unspecified" keeps the credential; any other code is recorded against it. */
        fun handleFailure(
            credential: CollectorCredential,
            errorCode: String,
        ): SyncResult {
            // This case returns Rejected rather than Unauthorized, so callers treat it like a
            // refused batch.
            if (errorCode == "Unspecified") {
                Log.w("MelviTixSync", "Batch refused with a 401 that names no failure code; credential and items kept")
                return SyncResult.Rejected("unauthorized_unspecified")
            }

            // Every other code is passed to the credential store before the Unauthorized result is
            // returned.
            credentialStore.recordFailure(credential, errorCode)
            return SyncResult.Unauthorized(errorCode)
        }

        /** Builds one batch request from the given outbox entries. */
        fun buildBatchRequest(
            batchId: String,
            batchContext: BatchContext,
            items: List<OutboxEntry>,
        ): BatchRequest {
            // The clock is read once, and its zone also supplies the timezone field, so both come
            // from the same injected clock.
            val now = clock.instant()
            // Truncating to milliseconds leaves ISO_INSTANT at most three fractional-second digits
            // before the trailing Z. Record entries go to items and deletion entries to deletions;
            // entries of any other type are left out of the request.
            return BatchRequest(
                batchId = batchId,
                collector = appInfo,
                batchContext = batchContext.id,
                createdAtUtc = DateTimeFormatter.ISO_INSTANT.format(now.truncatedTo(ChronoUnit.MILLIS)),
                timezone = clock.zone.id,
                items = items.filterIsInstance<RecordEntry>().map { it.payload },
                deletions = items.filterIsInstance<DeletionEntry>().map { it.payload },
            )
        }

        // Used for both too-large branches; their order in syncBatches decides whether a refused
        // batch is split or its only item dropped.
        companion object {
            /** Whether a rejection means the batch was too large for the server. */
            @JvmStatic
            fun isTooLarge(response: ConnectRejected): Boolean =
                response.status == 413 ||
                    response.errorCode == "TooManyRecords" ||
                    response.errorCode == "BatchTooLarge" ||
                    response.errorCode == "RequestTooLarge"
        }
    }

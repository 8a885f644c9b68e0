/*
 * Runs one of several unrelated actions on two untyped operands, picked in invoke by the kind
 * byte; each branch casts the operands to the types it needs. The actions are: dropping a receiver
 * or network callback and unregistering when none are left, cancelling work and rescheduling,
 * building sync or update notifications, handling HTTP/2 stream and settings events, collecting
 * suggested proto names, deleting outbox rows, reading one run row from a cursor, running work and
 * clearing a contract-rejected flag. Kind 5 merges peer settings under the connection locks, then
 * queues a kind 6 task that hands the merged settings to the connection listener.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import androidx.work.impl.WorkDatabase;

import app.melvitix.R;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.List;

import androidx.core.database.CursorKt;
import androidx.work.impl.Schedulers;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

/**
 * Callers must pair each kind with operands of the types its branch casts to, in the right order,
 * or invoke fails with a ClassCastException.
 */
public final class DispatchedTask implements Function0 {
   /**
    * Values 0 to 11 have their own branches; any other value falls to the default branch, which
    * clears the contract-rejected flag.
    */
   public final byte kind;
   public final Object first;
   public final Object second;

   /**
    * The kind is the last argument even though it is stored first.
    */
   public DispatchedTask(Object first, Object second, byte kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   /**
    * Kind 10: drops the callback from the shared map and tears down the single platform network
    * callback once no callback is left.
    */
   private final Object unregisterNetwork() {
      BatchCallback callback = (BatchCallback) this.first;
      ConnectivityManager cm = (ConnectivityManager) this.second;
      // The lock makes the remove, the empty check and the reset one step, so a concurrent
      // registration cannot slip in between them.
      synchronized (NetworkCallbacks.lock) {
         Map callbacks = NetworkCallbacks.callbacks;
         // Unregisters only when this call really removed the callback and left the map empty,
         // so a second removal of the same callback never unregisters twice.
         if (callbacks.keySet().remove(callback) && callbacks.isEmpty()) {
            androidx.work.Logger platform = androidx.work.Logger.get();
            platform.getClass();
            cm.unregisterNetworkCallback(NetworkCallbacks.networkCallback);
            // Resets the shared fields while still holding the lock, so no thread sees registered
            // as true after the platform callback is gone.
            NetworkCallbacks.pending = null;
            NetworkCallbacks.network = null;
            NetworkCallbacks.registered = false;
         }
      }
      return Unit.INSTANCE;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0: {
            ReceiverOwner owner = (ReceiverOwner) this.first;
            Receiver receiver = (Receiver) this.second;
            Registry registry = owner.registry;
            // Same rule as for network callbacks: only the removal that empties the set
            // unregisters the one shared receiver from the context.
            synchronized (registry.lock) {
               if (registry.receivers.remove(receiver) && registry.receivers.isEmpty()) {
                  androidx.work.Logger platform = androidx.work.Logger.get();
                  int value = Receivers.value;
                  platform.getClass();
                  registry.context.unregisterReceiver(registry.receiver);
               }
            }
            return Unit.INSTANCE;
         }
         case 1: {
            WorkCanceler canceler = (WorkCanceler) this.first;
            UUID id = (UUID) this.second;
            WorkDatabase queue = canceler.queue;
            queue.getClass();
            // Schedulers.schedule runs only after the transaction has returned, so it works from
            // the committed cancellation.
            queue.runInTransaction(new CancelTask(canceler, id, (byte) 1));
            Schedulers.schedule(canceler.context, canceler.queue, canceler.workSpecIds);
            return Unit.INSTANCE;
         }
         case 2: {
            Context context = (Context) this.first;
            RevocationKind event = (RevocationKind) this.second;
            // Kinds 1 and 2 share this title; kind 0 uses its own revoked title.
            Integer title = R.string.notification_account_deletion_title;
            Pair texts;
            // Picks the title and text by the event's ordinal: 0 gives the revoked pair, 1 the
            // account deletion pair, 2 the deletion title with the consent-missing text; any other
            // ordinal throws NoWhenBranchMatchedException.
            switch (event.ordinal()) {
               case 0:
                  texts = new Pair(R.string.notification_revoked_title, R.string.notification_revoked_text);
                  break;
               case 1:
                  Integer deletionText = R.string.notification_account_deletion_text;
                  texts = new Pair(title, deletionText);
                  break;
               case 2:
                  Integer consentText = R.string.pairing_error_consent_missing;
                  texts = new Pair(title, consentText);
                  break;
               default:
                  throw new NoWhenBranchMatchedException();
            }

            // The resource ids are boxed Integers in the pair and are unboxed through Number
            // before being passed on.
            return LazyUtils.buildNotification(context, "dl-health-sync", ((Number) texts.getFirst()).intValue(), ((Number) texts.getSecond()).intValue());
         }
         case 3: {
            Context context = (Context) this.first;
            int ordinal = ((UpdateStatus) this.second).ordinal();
            Pair texts;
            // Ordinal 0 selects the update-required texts and 1 the update-available texts.
            switch (ordinal) {
               case 0:
                  texts = new Pair(R.string.notification_update_required_title, R.string.notification_update_required_text);
                  break;
               case 1:
                  texts = new Pair(R.string.notification_update_available_title, R.string.notification_update_available_text);
                  break;
               default:
                  throw new NoWhenBranchMatchedException();
            }

            return LazyUtils.buildNotification(context, "dl-health-updates", ((Number) texts.getFirst()).intValue(), ((Number) texts.getSecond()).intValue());
         }
         case 4: {
            Http2Connection connection = (Http2Connection) this.first;
            Http2Stream stream = (Http2Stream) this.second;
            try {
               // Lets the catch compile when the callee declares no IOException.
               if (false) {
                  throw (IOException) null;
               }
               connection.listener.onStream(stream);
            } catch (IOException e) {
               // A listener failure is logged with the connection name and the exception, and the
               // stream is then closed with PROTOCOL_ERROR.
               Logger.INSTANCE.log("Http2Connection.Listener failure for " + connection.name, 4, e);
               try {
                  if (false) {
                     throw (IOException) null;
                  }
                  // An IOException from closing is swallowed, since the failure has already been
                  // logged.
                  stream.close(ErrorCode.PROTOCOL_ERROR, e);
               } catch (IOException ignored) {
               }
            }
            return Unit.INSTANCE;
         }
         case 5: {
            SettingsAck ack = (SettingsAck) this.first;
            Settings peerSettings = (Settings) this.second;
            // The holder lets the kind 6 task created inside the lock reach the same merged
            // settings object.
            ObjectRef settings = new ObjectRef();
            Http2Connection connection = ack.connection;
            Http2Stream[] streamsToUpdate = null;
            long delta;
            int index;
            // The writer is locked before the connection; the new settings are stored and
            // acknowledged while the writer is held, so no frame is written between the two.
            synchronized (connection.writer) {
               synchronized (connection) {
                  Settings previous = connection.peerSettings;
                  Settings merged = new Settings();
                  previous.getClass();
                  // Copies every id from 0 to 9 whose bit is set in previous.present, then
                  // overwrites with the peer's ids. Example: previous has ids 1 and 4, the peer
                  // has 4 and 7, so merged holds 1, 4 and 7 with the peer's value at 4.
                  for (int id = 0; id < 10; id++) {
                     if ((1 << id & previous.present) != 0) {
                        merged.put(id, previous.values[id]);
                     }
                  }

                  for (int id = 0; id < 10; id++) {
                     if ((1 << id & peerSettings.present) != 0) {
                        merged.put(id, peerSettings.values[id]);
                     }
                  }

                  settings.element = merged;
                  // delta is the difference of size() between merged and previous; only when it is
                  // nonzero and streams are open is a snapshot of the streams taken, so they can
                  // be updated after the locks are released.
                  delta = (long) merged.size() - previous.size();
                  if (delta != 0L && !connection.streams.isEmpty()) {
                     Collection collection = connection.streams.values();
                     index = 0;
                     streamsToUpdate = (Http2Stream[]) collection.toArray(new Http2Stream[0]);
                  } else {
                     index = 0;
                  }

                  Settings applied = (Settings) settings.element;
                  applied.getClass();
                  // The new settings are stored before the listener task is queued and before the
                  // acknowledgement is written.
                  connection.peerSettings = applied;
                  // Queues a kind 6 task on the connection's task queue under the name
                  // "<connection name> onSettings".
                  TaskRunner.execute(connection.taskQueue, connection.name + " onSettings", new DispatchedTask(connection, settings, (byte) 6));
               }

               try {
                  if (false) {
                     throw (IOException) null;
                  }
                  connection.writer.applyAndAckSettings((Settings) settings.element);
               } catch (IOException e) {
                  // A failed acknowledgement closes the whole connection, with PROTOCOL_ERROR as
                  // both error codes.
                  ErrorCode code = ErrorCode.PROTOCOL_ERROR;
                  connection.close(code, code, e);
               }
            }

            // Runs outside both connection locks, locking each stream on its own.
            if (streamsToUpdate != null) {
               int length = streamsToUpdate.length;
               while (index < length) {
                  Http2Stream stream = streamsToUpdate[index];
                  synchronized (stream) {
                     // Example: delta 10 raises writeBytesMaximum from 100 to 110 and wakes the
                     // threads waiting on the stream; a negative delta lowers the limit without
                     // waking anyone.
                     stream.writeBytesMaximum += delta;
                     if (delta > 0L) {
                        stream.notifyAll();
                     }
                     index++;
                  }
               }
            }
            return Unit.INSTANCE;
         }
         case 6: {
            Http2Connection connection = (Http2Connection) this.first;
            ObjectRef settings = (ObjectRef) this.second;
            // Kind 6 reads the holder only now, on the task queue, after kind 5 has filled it.
            connection.listener.onSettings(connection, (Settings) settings.element);
            return Unit.INSTANCE;
         }
         case 7: {
            MessageDescriptor descriptor = (MessageDescriptor) this.first;
            MessageContext context = (MessageContext) this.second;
            // Maps each suggested name to the index of the field that claimed it, keeping
            // insertion order.
            Map names = new LinkedHashMap<>();
            context.validate(descriptor);
            int count = descriptor.getFieldCount();
            for (int index = 0; index < count; index++) {
               // The list at this index is filtered down to its ProtoNames elements; singleOrNull
               // gives null when there are none or more than one, and that field is skipped.
               Iterable annotations = descriptor.getNestedTypes(index);
               ArrayList matches = new ArrayList<>();
               for (Object next : annotations) {
                  if (next instanceof ProtoNames) {
                     matches.add(next);
                  }
               }

               ProtoNames protoNames = (ProtoNames) CollectionsKt.singleOrNull((List) matches);
               if (protoNames != null) {
                  String[] values = protoNames.names();
                  if (values != null) {
                     for (String value : values) {
                        String entity;
                        // The word only shapes the error message: enum descriptors say enum value,
                        // all others say property.
                        if (Intrinsics.areEqual(descriptor.getKind(), Kinds.ENUM)) {
                           entity = "enum value";
                        } else {
                           entity = "property";
                        }

                        // A name may be claimed only once. Example: if field 0 listed "a" and
                        // field 2 lists "a" too, the message names fields 2 and 0; a field that
                        // lists the same name twice fails the same way.
                        if (names.containsKey(value)) {
                           String message = "The suggested name '" + value + "' for " + entity + " " + descriptor.getFieldName(index)
                                 + " is already one of the names for " + entity + " "
                                 + descriptor.getFieldName(((Number) MapsKt.getValue(names, value)).intValue()) + " in " + descriptor;
                           throw new DescriptorValidationException(message);
                        }

                        names.put(value, index);
                     }
                  }
               }
            }

            // Returns the shared EmptyMaps.EMPTY instead of the new map when no field suggested
            // any name.
            return names.isEmpty() ? EmptyMaps.EMPTY : names;
         }
         case 8: {
            String accountHandle = (String) this.first;
            OutboxDatabase store = (OutboxDatabase) this.second;
            // Kind 8: clears every table in OutboxDatabase.TABLES and returns the total number of
            // deleted rows as a boxed Integer.
            Iterator tables = OutboxDatabase.TABLES.iterator();
            int total = 0;

            while (tables.hasNext()) {
               String table = (String) tables.next();
               SQLiteDatabase database = store.writableDatabase();
               int deleted;
               // A null handle deletes all rows; otherwise only rows of other accounts are
               // deleted. By SQL comparison rules, rows whose account_handle is NULL do not match
               // != and are kept.
               if (accountHandle == null) {
                  deleted = database.delete(table, null, null);
               } else {
                  deleted = database.delete(table, "account_handle != ?", new String[]{accountHandle});
               }

               total += deleted;
            }

            return total;
         }
         case 9: {
            Cursor cursor = (Cursor) this.first;
            RunStore factory = (RunStore) this.second;
            // Kind 9 reads one row per call, advancing the cursor, and returns null once no rows
            // are left.
            if (!cursor.moveToNext()) {
               return null;
            }

            factory.getClass();
            // getColumnIndexOrThrow throws IllegalArgumentException if any of the expected columns
            // is missing from the query.
            Long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            String accountHandle = cursor.getString(cursor.getColumnIndexOrThrow("account_handle"));
            EnumCompanion triggerCompanion = SyncTrigger.Companion;
            String triggerName = cursor.getString(cursor.getColumnIndexOrThrow("trigger"));
            triggerCompanion.getClass();
            SyncTrigger trigger = EnumCompanion.syncTriggerOf(triggerName);
            // A trigger name that no SyncTrigger matches is read as PERIODIC.
            if (trigger == null) {
               trigger = SyncTrigger.PERIODIC;
            }

            Instant startedAt = Instant.ofEpochMilli(cursor.getLong(cursor.getColumnIndexOrThrow("started_at")));
            Number finishedMillis = CursorKt.getLongOrNull(cursor, cursor.getColumnIndexOrThrow("finished_at"));
            // A NULL finished_at gives a null finishedAt rather than an epoch instant.
            Instant finishedAt = finishedMillis != null ? Instant.ofEpochMilli(finishedMillis.longValue()) : null;

            EnumCompanion stateCompanion = RunState.Companion;
            String outcomeName = cursor.getString(cursor.getColumnIndexOrThrow("outcome"));
            stateCompanion.getClass();
            List stateEntries = RunState.getEntries();
            stateEntries.getClass();
            Iterator stateIterator = stateEntries.iterator();
            Object foundState;
            // Linear search for the RunState whose key equals the outcome text; no match,
            // including a NULL outcome, gives INTERRUPTED.
            do {
               if (!stateIterator.hasNext()) {
                  foundState = null;
                  break;
               }
               foundState = stateIterator.next();
            } while (!((RunState) foundState).key.equals(outcomeName));

            RunState state = (RunState) foundState;
            if (state == null) {
               state = RunState.INTERRUPTED;
            }

            SyncTotals counts = new SyncTotals(cursor.getInt(cursor.getColumnIndexOrThrow("sent")),
                  cursor.getInt(cursor.getColumnIndexOrThrow("accepted")),
                  cursor.getInt(cursor.getColumnIndexOrThrow("updated")),
                  cursor.getInt(cursor.getColumnIndexOrThrow("deleted")),
                  cursor.getInt(cursor.getColumnIndexOrThrow("rejected")));
            int batches = cursor.getInt(cursor.getColumnIndexOrThrow("batches"));
            int droppedUnreadable = cursor.getInt(cursor.getColumnIndexOrThrow("dropped_unreadable"));
            int droppedExpired = cursor.getInt(cursor.getColumnIndexOrThrow("dropped_expired"));
            String error = CursorKt.getStringOrNull(cursor, cursor.getColumnIndexOrThrow("error"));
            String typeOutcomes = CursorKt.getStringOrNull(cursor, cursor.getColumnIndexOrThrow("type_outcomes"));
            // A NULL column becomes an empty string, and empty tokens are dropped. Example:
            // "A=x;;B=y;" leaves "A=x" and "B=y".
            Iterable tokens = StringsKt.split(typeOutcomes == null ? "" : typeOutcomes, new char[]{';'}, false, 0);
            ArrayList nonEmpty = new ArrayList<>();

            for (Object element : tokens) {
               if (((String) element).length() > 0) {
                  nonEmpty.add(element);
               }
            }

            // Each entry is "type=outcome"; unknown types or outcomes are skipped.
            ArrayList pairs = new ArrayList<>();
            int size = nonEmpty.size();
            int position = 0;
            while (position < size) {
               String token = (String) nonEmpty.get(position);
               position++;
               List typeEntries = RecordType.getEntries();
               typeEntries.getClass();
               Iterator typeIterator = typeEntries.iterator();
               Object foundType;
               do {
                  if (!typeIterator.hasNext()) {
                     foundType = null;
                     break;
                  }
                  foundType = typeIterator.next();
               } while (!((RecordType) foundType).key.equals(StringsKt.substringBefore(token, '=', token)));

               RecordType type = (RecordType) foundType;
               Pair pair;
               if (type != null) {
                  EnumCompanion outcomeCompanion = RecordReadResult.Companion;
                  String outcomeText = token;
                  // The outcome text is everything after the first '='; a token with no '=' uses
                  // the whole token as its outcome text too.
                  int separator = token.indexOf('=');
                  if (separator != -1) {
                     separator++;
                     outcomeText = token.substring(separator, token.length());
                  }

                  outcomeCompanion.getClass();
                  RecordReadResult outcome = EnumCompanion.outcomeOf(outcomeText);
                  if (outcome != null) {
                     pair = new Pair(type, outcome);
                  } else {
                     pair = null;
                  }
               } else {
                  pair = null;
               }

               if (pair != null) {
                  pairs.add(pair);
               }
            }

            // If one type appears more than once, the later pair wins in the map.
            Map typeOutcomeMap = MapsKt.toMap(pairs);
            String schedule = CursorKt.getStringOrNull(cursor, cursor.getColumnIndexOrThrow("schedule"));
            // Any nonzero stored int reads as true.
            boolean updateRequired = cursor.getInt(cursor.getColumnIndexOrThrow("update_required")) != 0;
            String minimumVersion = CursorKt.getStringOrNull(cursor, cursor.getColumnIndexOrThrow("minimum_version"));
            int longStepRows = cursor.getInt(cursor.getColumnIndexOrThrow("long_step_rows"));

            return new RunRecord(id, accountHandle, trigger, startedAt, finishedAt, state, counts, batches, droppedUnreadable, droppedExpired, error, typeOutcomeMap, schedule, updateRequired, minimumVersion, longStepRows);
         }
         case 10:
            return this.unregisterNetwork();
         case 11:
            // Kind 11 returns whatever runWork returns for the given database.
            return ((WorkRunner) this.first).runWork((WorkDatabase) this.second);
         default: {
            MelviTixSyncer syncer = (MelviTixSyncer) this.first;
            HealthConnectSyncRunner runner = (HealthConnectSyncRunner) this.second;
            OutboxDatabase store = syncer.store;
            String accountHandle = runner.accountHandle;
            // An account handle that was never set ends the call with an
            // UninitializedPropertyAccessException naming "key", before the store is touched.
            if (accountHandle == null) {
               Intrinsics.throwUninitializedPropertyAccessException("key");
               throw null;
            }

            // Passing null clears the contract-rejected value stored for this account.
            store.setContractRejected(accountHandle, null);
            return Unit.INSTANCE;
         }
      }
   }
}

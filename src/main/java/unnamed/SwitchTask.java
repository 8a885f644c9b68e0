/*
 * Each kind from 0 to 14 does a fixed job, such as iterating an array, opening or configuring a
 * database, reading preferences, choosing a health client, parsing a URI query, pinging a
 * connection or checking notification access. Any other kind runs the receiver as a Worker. invoke
 * is the only entry point and casts receiver to the type its kind expects, so a receiver of the
 * wrong type throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;

import app.melvitix.shell.MelviTixLauncherActivity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.text.StringsKt;

// Runs one of several small tasks, chosen by kind, against the stored receiver.
public final class SwitchTask implements Function0 {
   private final byte kind;
   private final Object receiver;

   public SwitchTask(Object receiver, byte kind) {
      this.kind = kind;
      this.receiver = receiver;
   }

   @Override
   public final Object invoke() {
      try {
         Unit unit = Unit.INSTANCE;
         Object receiver = this.receiver;
         switch (this.kind) {
            case 0: {
               Object[] items = (Object[]) receiver;
               return ArrayIteratorKt.iterator(items);
            }
            case 1:
               return ((DatabaseOpener) receiver).open(":memory:");
            case 2: {
               MelviTixLauncherActivity activity = (MelviTixLauncherActivity) receiver;
               // True only when the stored keys include "credential" and
               // "setup_pending_connection" holds a String. Without the credential key, the
               // pending value is never read.
               Map<String, ?> all = HealthPermissionHelper.Companion.getInstance(activity).store.keys.getAll();
               String pending = null;
               if (all.containsKey("credential")) {
                  Object value = all.get("setup_pending_connection");
                  if (value instanceof String) {
                     pending = (String) value;
                  }
               }

               return pending != null;
            }
            case 3: {
               DatabaseConfig config = (DatabaseConfig) receiver;
               Context context = config.context;
               String name = config.name;
               SQLiteOpenHelper helper;
               // With a name and noBackup both set, the file lives under the no-backup files
               // directory, which Android leaves out of automatic backups. Otherwise the bare name
               // goes to the helper.
               if (name != null && config.noBackup) {
                  File file = new File(Objects.requireNonNull(context.getNoBackupFilesDir()), name);
                  helper = new DatabaseHelper(context, file.getAbsolutePath(), new DatabaseErrorHandler((byte) 23), config.version, config.callback);
               } else {
                  helper = new DatabaseHelper(context, config.name, new DatabaseErrorHandler((byte) 23), config.version, config.callback);
               }

               // Write-ahead logging is applied after construction, taken from the config flag.
               helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
               return helper;
            }
            case 4:
               return (List) receiver;
            case 5: {
               Context context = ((HealthConnectClientImpl) receiver).context;
               int status = HealthPermissionHelper.getProviderStatus(context, "com.google.android.apps.healthdata");
               // Status 1 throws UnsupportedOperationException and status 2 IllegalStateException.
               // Every other value yields a client.
               if (status == 1) {
                  throw new UnsupportedOperationException("SDK version too low or running in a profile");
               }
               Object client = null;
               if (status != 2) {
                  // API level 34 and above get the platform client; older devices get the legacy
                  // client bound to the provider package.
                  if (Build.VERSION.SDK_INT >= 34) {
                     client = new PlatformHealthClient(context);
                  } else {
                     client = new LegacyHealthClient(context, "com.google.android.apps.healthdata");
                  }
               } else {
                  throw new IllegalStateException("Service not available");
               }
               return client;
            }
            case 6: {
               String rawQuery = ((URI) receiver).getRawQuery();
               // A missing query is treated as empty, which yields an empty map. For example,
               // "a=1&b=&a=x%20y&&c" splits into five parts and the empty one is dropped. The
               // result maps a to [1, x y], b to [""] and c to [""], with keys in first-seen
               // order.
               Iterable parts = StringsKt.split(rawQuery == null ? "" : rawQuery, new char[]{'&'}, false, 0);
               ArrayList nonEmpty = new ArrayList<>();
               for (Object part : parts) {
                  if (((String) part).length() > 0) {
                     nonEmpty.add(part);
                  }
               }

               // Decode each key=value pair; pairs that fail to decode are skipped
               ArrayList params = new ArrayList<>();
               for (Object item : nonEmpty) {
                  String part = (String) item;
                  String key = null;
                  try {
                     // The key is the text before the first '=', or the whole part when there is
                     // none. URLDecoder also turns '+' into a space.
                     key = URLDecoder.decode(StringsKt.substringBefore(part, '=', part), "UTF-8");
                  } catch (IllegalArgumentException ignored) {
                  }

                  Pair param = null;
                  if (key != null) {
                     int separator = StringsKt.indexOf(part, '=', 0, false);
                     String rawValue;
                     if (separator == -1) {
                        rawValue = "";
                     } else {
                        // Everything after the first '=' is the value, so "k=a=b" yields the value
                        // "a=b".
                        rawValue = part.substring(separator + 1, part.length());
                     }

                     String value = null;
                     try {
                        value = URLDecoder.decode(rawValue, "UTF-8");
                     } catch (IllegalArgumentException ignored) {
                     }

                     if (value != null) {
                        param = new Pair(key, value);
                     }
                  }

                  if (param != null) {
                     params.add(param);
                  }
               }

               LinkedHashMap grouped = new LinkedHashMap<>();
               for (Object item : params) {
                  Pair param = (Pair) item;
                  String paramKey = (String) param.getFirst();
                  // Repeated keys collect their values in one list, in the order they appear.
                  Object values = grouped.get(paramKey);
                  if (values == null) {
                     values = new ArrayList<>();
                     grouped.put(paramKey, values);
                  }

                  ((List) values).add((String) param.getSecond());
               }

               return grouped;
            }
            case 7: {
               Http2Connection connection = (Http2Connection) receiver;
               try {
                  // A failed ping closes the whole connection with PROTOCOL_ERROR for both codes.
                  // Either way the task returns Unit.
                  connection.writer.ping(2, 0, false);
               } catch (IOException e) {
                  ErrorCode errorCode = ErrorCode.PROTOCOL_ERROR;
                  connection.close(errorCode, errorCode, e);
               }

               return unit;
            }
            case 8: {
               HolderState state = ((ConnectionHolder) receiver).state;
               // True once the holder is inactive or cancelled.
               return !state.isActive() || state.isCancelled();
            }
            case 9: {
               long dueAt = ((SharedPreferences) receiver).getLong("last_manual_due_at", -1L);
               // -1 marks an absent key, so any negative stored value also gives null. A stored 0
               // gives the epoch instant.
               return dueAt < 0L ? null : Instant.ofEpochMilli(dueAt);
            }
            case 10: {
               Source source = (Source) receiver;
               return new SourceByteReadChannel(source);
            }
            case 11:
               // Breaking out reaches the final return, so kind 11 hands back the receiver
               // unchanged.
               break;
            case 12: {
               Mapper mapper = (Mapper) receiver;
               return Mappers.map(mapper, mapper.source);
            }
            case 13: {
               Context context = (Context) receiver;
               // Below API 33 the POST_NOTIFICATIONS runtime permission does not exist, so only
               // the app-level notification switch counts. A result of 0 is PERMISSION_GRANTED.
               return (Build.VERSION.SDK_INT < 33
                       || ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0)
                       && NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
            case 14:
               DataHelper.process((PendingWork) receiver);
               return unit;
            default:
               // Any kind not matched above, including negative values, lands here.
               Worker worker = (Worker) receiver;
               return worker.doWork();
         }

         return receiver;
      } catch (Throwable thrown) {
         // rethrow's RuntimeException return type lets this line be written as a throw, even
         // though rethrow never returns.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, checked or not, without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so nothing is checked and the original throwable propagates as it
      // is.
      throw (T) thrown;
   }
}

/*
 * Converts Health Connect record metadata and time bounds into a RecordEnvelope. toRecord pulls
 * the client id, modification time, data origin, device and recording method from Metadata. It
 * formats start and end as ISO-8601 instants, turns zone offsets into minutes through
 * toOffsetMinutes, and lets the caller's writer fill the record-specific attributes. toDeviceInfo
 * uses the DEVICE_TYPES table to name device types. Absent or meaningless values become null
 * rather than empty or zero fields.
 */
package unnamed;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import androidx.health.connect.client.records.metadata.Device;
import androidx.health.connect.client.records.metadata.Metadata;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonObjectBuilder;

public abstract class HealthConnectMapper {

    public static Integer toOffsetMinutes(ZoneOffset zoneOffset) {
        // Integer division truncates toward zero, so +05:30 is 19800 s, giving 330. Offsets
        // outside the kept range, such as +15:00 (900), return null.
        int offsetMinutes = zoneOffset.getTotalSeconds() / 60;
        // Only offsets within -14:00..+14:00 are kept
        if (-840 <= offsetMinutes && offsetMinutes < 841) {
            return offsetMinutes;
        }
        return null;
    }

    /**
     * Device type codes without an entry here map to null in toDeviceInfo.
     */
    public static final Map DEVICE_TYPES = MapsKt.mapOf(new Pair[] {
            new Pair(1, "watch"),
            new Pair(2, "phone"),
            new Pair(3, "scale"),
            new Pair(4, "ring"),
            new Pair(5, "head_mounted"),
            new Pair(6, "fitness_band"),
            new Pair(7, "chest_strap"),
            new Pair(8, "smart_display")});

    public static RecordEnvelope toRecord(String reason,
                                      Metadata metadata, Instant start, ZoneOffset startZoneOffset, Instant end, ZoneOffset endZoneOffset, Function1<JsonObjectBuilder, Unit> writer) {
        String rawClientRecordId = metadata.getClientRecordId();
        // An empty client record id is treated the same as none.
        String clientRecordId = rawClientRecordId == null || rawClientRecordId.length() == 0 ? null : rawClientRecordId;
        long epochMilli = metadata.getLastModifiedTime().toEpochMilli();
        // A modification time at epoch zero or earlier is reported as null.
        Long lastModified = epochMilli > 0 ? Long.valueOf(epochMilli) : null;
        String packageName = metadata.getDataOrigin().getPackageName();
        DeviceInfo deviceInfo = toDeviceInfo(metadata.getDevice());
        int recordingMethod = metadata.getRecordingMethod();
        String method = recordingMethod != 1 ? recordingMethod != 2 ? recordingMethod != 3 ? "unknown" : "manual_entry" : "automatically_recorded" : "actively_recorded";
        // start and end must not be null, since these getClass calls fail fast with
        // NullPointerException.
        start.getClass();
        // Truncating to milliseconds caps the ISO_INSTANT fraction at three digits, so a time with
        // 123456789 ns prints its fraction as .123.
        String startTimeText = DateTimeFormatter.ISO_INSTANT.format(start.truncatedTo(ChronoUnit.MILLIS));
        startTimeText.getClass();
        Integer startUtcOffsetMinutes = startZoneOffset == null ? null : toOffsetMinutes(startZoneOffset);
        end.getClass();
        String endTimeText = DateTimeFormatter.ISO_INSTANT.format(end.truncatedTo(ChronoUnit.MILLIS));
        endTimeText.getClass();
        Integer endUtcOffsetMinutes = endZoneOffset == null ? null : toOffsetMinutes(endZoneOffset);
        JsonObjectBuilder builder = new JsonObjectBuilder();
        // The writer fills a fresh builder with the record-specific fields, which become the
        // envelope's attributes.
        writer.invoke(builder);
        JsonObject attributes = builder.build();
        return new RecordEnvelope(reason, clientRecordId, lastModified, packageName, deviceInfo, method, startTimeText, startUtcOffsetMinutes, endTimeText, endUtcOffsetMinutes, attributes);
    }

    public static DeviceInfo toDeviceInfo(Device healthDevice) {
        if (healthDevice == null) return null;

        String type = (String) DEVICE_TYPES.get(healthDevice.getType());

        String manufacturer = healthDevice.getManufacturer();
        if (manufacturer != null && StringsKt.isBlank(manufacturer)) {
            manufacturer = null;
        }

        String model = healthDevice.getModel();
        if (model != null && StringsKt.isBlank(model)) {
            model = null;
        }

        // No DeviceInfo is built when type, manufacturer and model are all missing or blank.
        if (type == null && manufacturer == null && model == null) {
            return null;
        }

        return new DeviceInfo(manufacturer, model, type);
    }

}

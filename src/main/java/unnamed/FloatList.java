/*
 * Abstract protobuf list of Float values that adds primitive float appends and removal by index,
 * with random-access indexing.
 */
package unnamed;

import androidx.health.platform.client.proto.Internal;
import java.util.RandomAccess;

public abstract class FloatList extends BaseMutableList implements RandomAccess, Internal.ProtobufList<Float> {
    public abstract void addFloat(final float val);

    public abstract void removeAt(final int idx);
}

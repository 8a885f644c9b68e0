/*
 * Encodes header lists into HPACK bytes on sink. encodeHeaders picks an index or a literal for
 * each header and emits it through writeInteger and writeString. Literals that are indexed call
 * insert, which evicts old entries to keep dynamicTableSize within maxTableSize. The dynamic table
 * array fills from the end toward the front, so the newest entry sits just after nextFreeSlot and
 * the oldest in the last slot.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import okio.Buffer;
import okio.ByteString;

public final class HpackEncoder {
    public boolean pendingSizeUpdate;
    public HpackField[] dynamicTable;
    /**
     * Index of the next slot to fill. Live entries occupy nextFreeSlot + 1 through the last index,
     * and entryCount counts them.
     */
    public int nextFreeSlot;
    public final Buffer sink;
    public int dynamicTableSize;
    public int entryCount;
    public int pendingMinSize;
    public int maxTableSize;

    public HpackEncoder(Buffer sink) {
        this.sink = sink;
        this.pendingMinSize = Integer.MAX_VALUE;
        this.maxTableSize = 4096;
        this.dynamicTable = new HpackField[8];
        this.nextFreeSlot = this.dynamicTable.length - 1;
    }

    // Drops the oldest dynamic table entries until the given number of bytes is freed.
    public final void evict(int toEvict) {
        if (toEvict > 0) {
            int evictions = 0;
            int i = this.dynamicTable.length - 1;
            // Walks from the oldest entry toward newer ones, so the oldest go first, and stops
            // once the freed size reaches toEvict.
            for (; i >= this.nextFreeSlot && toEvict > 0; i--) {
                HpackField header = this.dynamicTable[i];
                header.getClass();
                int headerSize = header.size;
                toEvict -= headerSize;
                HpackField header2 = this.dynamicTable[i];
                header2.getClass();
                this.dynamicTableSize -= header2.size;
                this.entryCount--;
                evictions++;
            }

            // Shifts the surviving entries toward the end over the freed slots, then nulls the
            // slots left behind. For example, with length 8, entries in 5 to 7 and one eviction,
            // slots 5 and 6 move to 6 and 7, slot 5 is cleared and nextFreeSlot becomes 5.
            System.arraycopy(this.dynamicTable, this.nextFreeSlot + 1, this.dynamicTable, this.nextFreeSlot + 1 + evictions, this.entryCount);
            Arrays.fill(this.dynamicTable, this.nextFreeSlot + 1, this.nextFreeSlot + 1 + evictions, (HpackField) null);
            this.nextFreeSlot += evictions;
        }
    }

    /**
     * An entry larger than the whole table empties the table and is not stored. Otherwise the
     * oldest entries are evicted until it fits, and the array doubles when every slot is full.
     */
    public final void insert(HpackField entry) {
        int entrySize = entry.size;

        if (entrySize > this.maxTableSize) {
            Arrays.fill(this.dynamicTable, 0, this.dynamicTable.length, (HpackField) null);
            this.nextFreeSlot = this.dynamicTable.length - 1;
            this.entryCount = 0;
            this.dynamicTableSize = 0;
            return;
        }

        int spaceNeeded = this.dynamicTableSize + entrySize - this.maxTableSize;
        this.evict(spaceNeeded);

        if (this.entryCount + 1 > this.dynamicTable.length) {
            HpackField[] newTable = new HpackField[this.dynamicTable.length * 2];
            System.arraycopy(this.dynamicTable, 0, newTable, this.dynamicTable.length, this.dynamicTable.length);
            this.nextFreeSlot = this.dynamicTable.length - 1;
            this.dynamicTable = newTable;
        }

        this.dynamicTable[this.nextFreeSlot--] = entry;
        this.entryCount++;
        this.dynamicTableSize += entrySize;
    }

    // Writes the string Huffman coded when that is shorter, otherwise as raw bytes.
    public final void writeString(ByteString value) throws EOFException {
        value.getClass();

        int[] codes = HuffmanCodes.CODES;

        long encodedBitCount = 0;
        int length = value.size();
        for (int i = 0; i < length; i++) {
            int byteValue = value.getByte(i) & 0xFF;
            encodedBitCount += HuffmanCodes.LENGTHS[byteValue];
        }

        // Rounds up to whole bytes, so 13 bits need 2. Huffman is used only when strictly shorter,
        // and a tie writes the raw bytes.
        int encodedByteCount = (int) ((encodedBitCount + 7) >> 3);

        if (encodedByteCount < value.size()) {
            Buffer huffmanBuffer = new Buffer();

            codes = HuffmanCodes.CODES;
            long buffer = 0;
            int bitCount = 0;

            int valueLength = value.size();
            for (int i = 0; i < valueLength; i++) {
                int byteValue = value.getByte(i) & 0xFF;
                int code = HuffmanCodes.CODES[byteValue];
                int codeLength = HuffmanCodes.LENGTHS[byteValue];

                // Codes accumulate at the low end of the long. Each full byte is taken from the
                // top of the pending bits, and writeByte keeps only its low 8 bits.
                buffer <<= codeLength;
                buffer |= code;
                bitCount += codeLength;

                while (bitCount >= 8) {
                    bitCount -= 8;
                    huffmanBuffer.writeByte((int) (buffer >> bitCount));
                }
            }

            // Pad the last byte with ones.
            if (bitCount > 0) {
                // With 3 bits pending, the bits shift left by 5 and 0xFF >>> 3 sets the five low
                // bits.
                buffer <<= (8 - bitCount);
                buffer |= 0xFF >>> bitCount;
                huffmanBuffer.writeByte((int) buffer);
            }

            ByteString bytes = huffmanBuffer.readByteString(huffmanBuffer.size());
            this.writeInteger(bytes.size(), 127, 128);
            this.sink.write(bytes);
        } else {
            this.writeInteger(value.size(), 127, 0);
            this.sink.write(value);
        }
    }

    public final void encodeHeaders(ArrayList headers) throws EOFException {
        if (this.pendingSizeUpdate) {
            int pending = this.pendingMinSize;
            // The smaller requested size is sent first only when it is below the final size, so a
            // shrink is signalled before maxTableSize.
            if (pending < this.maxTableSize) {
                this.writeInteger(pending, 31, 32);
            }
            this.pendingSizeUpdate = false;
            this.pendingMinSize = Integer.MAX_VALUE;
            this.writeInteger(this.maxTableSize, 31, 32);
        }

        int headerCount = headers.size();
        for (int h = 0; h < headerCount; h++) {
            HpackField header = (HpackField) headers.get(h);
            ByteString name = header.name.toAsciiLowercase();
            ByteString value = header.value;

            int exactNameMatch = -1;
            int conservativeIndex = -1;

            Integer staticIndex = (Integer) StaticTable.INDEX_BY_NAME.get(name);
            if (staticIndex != null) {
                // Table indexes are one-based.
                int index = staticIndex + 1;
                conservativeIndex = index;

                // For one-based indexes 2 to 7, the value is compared with that entry and with the
                // next one, so an exact static match can land on index + 1.
                if (2 <= index && index < 8) {
                    if (Intrinsics.areEqual(StaticTable.ENTRIES[index - 1].value, value)) {
                        exactNameMatch = index;
                    } else if (Intrinsics.areEqual(StaticTable.ENTRIES[index].value, value)) {
                        exactNameMatch = index + 1;
                    }
                }
            }

            if (exactNameMatch == -1) {
                // Scans from the newest entry to the oldest. The first full match wins, and a
                // name-only match is kept only when the static table gave none.
                for (int index = this.nextFreeSlot + 1; index < this.dynamicTable.length; index++) {
                    HpackField candidate = this.dynamicTable[index];
                    candidate.getClass();
                    if (Intrinsics.areEqual(candidate.name, name)) {
                        HpackField candidateValue = this.dynamicTable[index];
                        candidateValue.getClass();
                        if (Intrinsics.areEqual(candidateValue.value, value)) {
                            // Dynamic indexes follow the static ones. With nextFreeSlot 5, the
                            // entry in slot 6 gets ENTRIES.length + 1.
                            exactNameMatch = index - this.nextFreeSlot + StaticTable.ENTRIES.length;
                            break;
                        } else if (conservativeIndex == -1) {
                            conservativeIndex = index - this.nextFreeSlot + StaticTable.ENTRIES.length;
                        }
                    }
                }
            }

            if (exactNameMatch != -1) {
                this.writeInteger(exactNameMatch, 127, 128);
            } else if (conservativeIndex == -1) {
                // Byte 64 starts a literal with a new name; the header then joins the dynamic
                // table.
                this.sink.writeByte(64);
                this.writeString(name);
                this.writeString(value);
                this.insert(header);
            } else if (name.rangeEquals(0, HpackField.COOKIE, 0, HpackField.COOKIE.size()) && !Intrinsics.areEqual(HpackField.SET_COOKIE, name)) {
                this.writeInteger(conservativeIndex, 15, 0);
                this.writeString(value);
            } else {
                this.writeInteger(conservativeIndex, 63, 64);
                this.writeString(value);
                this.insert(header);
            }
        }
    }

    // Writes the value as a prefixed integer with 7-bit continuation bytes.
    public final void writeInteger(int value, int prefixMask, int bits) {
        // prefixMask is the all-ones value of the prefix field, and value must be non-negative. A
        // value equal to the mask takes the continuation path and ends with a 0 byte.
        if (value < prefixMask) {
            this.sink.writeByte(bits | value);
            return;
        }

        this.sink.writeByte(bits | prefixMask);
        value -= prefixMask;

        // For example, 1337 with mask 31 writes 31, then 1306 gives 0x80 | 26 = 154, then 1306 >>>
        // 7 = 10 is the last byte.
        while (value >= 128) {
            this.sink.writeByte(0x80 | (value & 0x7F));
            value >>>= 7;
        }

        this.sink.writeByte(value);
    }
}

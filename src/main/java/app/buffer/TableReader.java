/*
 * Reads a table from a ByteBuffer: setBuffer locates the vtable, then getShortField reads 16-bit
 * entries from it.
 */
package app.buffer;

import java.nio.ByteBuffer;

import androidx.emoji2.text.flatbuffer.Utf8;
import androidx.emoji2.text.flatbuffer.Utf8Safe;

public class TableReader {
    public int tablePos;
    public ByteBuffer buffer;
    public int vtableStart;
    public int vtableLength;

    public TableReader() {
        if (Utf8.getDefault() == null) {
            Utf8.setDefault(new Utf8Safe());
        }
    }

    public final int getShortField(final int fieldId) {
        // fieldId is a byte offset into the vtable; offsets at or past its length give 0.
        if (fieldId < this.vtableLength) {
            return this.buffer.getShort(this.vtableStart + fieldId);
        }
        return 0;
    }

    public final void setBuffer(final int tablePos, final ByteBuffer buffer) {
        this.buffer = buffer;
        if (buffer != null) {
            this.tablePos = tablePos;
            // A table at 100 holding 12 puts the vtable at 88.
            this.vtableStart = tablePos - buffer.getInt(tablePos);
            this.vtableLength = this.buffer.getShort(this.vtableStart);
        } else {
            this.tablePos = 0;
            this.vtableStart = 0;
            this.vtableLength = 0;
        }
    }
}

/*
 * Builds a one-field FlatBuffers table and checks that TableReader finds the vtable and each
 * field's offset through it.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;

import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.junit.Test;

public class TableReaderTest {

    @Test
    public void findsFieldOffsetsThroughTheVtable() {
        FlatBufferBuilder builder = new FlatBufferBuilder(64);
        builder.startTable(2);
        // 1234 differs from the default 0, so the builder writes field 1.
        builder.addInt(1, 1234, 0);
        builder.finish(builder.endTable());
        ByteBuffer buffer = builder.dataBuffer();

        TableReader reader = new TableReader();
        // The buffer starts with the root table's offset relative to its position; adding the
        // position gives the table's absolute index.
        reader.setBuffer(buffer.getInt(buffer.position()) + buffer.position(), buffer);

        // vtable: its size, the table's size, then one offset per field (field 0 was never set)
        assertEquals(8, reader.vtableLength);
        assertEquals(0, reader.getShortField(4));
        assertEquals(1234, buffer.getInt(reader.tablePos + reader.getShortField(6)));
        assertEquals(0, reader.getShortField(8));
    }
}

/*
 * Exposes a file channel region starting at offset b with length c. a maps size bytes at a
 * position relative to that offset read-only, loads them, and feeds the same bytes into each
 * digest.
 */
package f.c.b.b.h.a;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public final class re2 implements lf0 {
    public final FileChannel a;
    public final long b;
    public final long c;

    public re2(FileChannel fileChannel, long offset, long length) {
        this.a = fileChannel;
        this.b = offset;
        this.c = length;
    }

    @Override
    public final void a(MessageDigest[] digests, long position, int size) throws IOException {
        // Offset 100, position 20 and size 8 map file bytes 120 to 127.
        MappedByteBuffer map = this.a.map(FileChannel.MapMode.READ_ONLY, position + this.b, (long) size);
        map.load();
        for (MessageDigest messageDigest : digests) {
            ((Buffer) map).position(0);
            messageDigest.update(map);
        }
    }

    @Override
    public final long size() {
        return this.c;
    }
}

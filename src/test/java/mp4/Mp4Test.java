/*
 * Tests AtomSniffer on MP4 atom sequences built by hand, and the sync-sample lookups of
 * SampleTable. The sniff helper chooses the fragmented or unfragmented check. It returns null for
 * a supported file; otherwise it returns an object that says why the file was rejected, which the
 * tests inspect by type and field.
 */
package mp4;

import static org.junit.Assert.*;

import extractor.ByteArrayInput;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import org.junit.Test;

public class Mp4Test {

    /**
     * Writes a 32-bit big-endian size that includes the 8-byte header, then the four-character
     * type, then the body parts joined together.
     */
    private static byte[] atom(String type, byte[]... body) {
        byte[] b = cat(body);
        return ByteBuffer.allocate(8 + b.length).putInt(8 + b.length).put(type.getBytes())
                .put(b).array();
    }

    /** An atom header with a 64-bit size and no body. */
    private static byte[] atom64(String type, long size) {
        // A size field of 1 says that a 64-bit size follows the type, which makes the header 16
        // bytes.
        return ByteBuffer.allocate(16).putInt(1).put(type.getBytes()).putLong(size).array();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private static final byte[] FREE = atom("free");
    /**
     * The major brand "isom" followed by a 4-byte minor version and no compatible brands.
     */
    private static final byte[] FTYP = atom("ftyp", "isom".getBytes(), new byte[4]);
    private static final byte[] PLAIN = cat(FTYP, atom("mdat", new byte[16]));
    private static final byte[] FRAGMENTED = cat(FTYP, atom("moov", atom("mvex")));

    private static Object sniff(byte[] data, boolean fragmented) throws IOException {
        ByteArrayInput in = new ByteArrayInput(data);
        return fragmented ? AtomSniffer.sniffFragmented(in) : AtomSniffer.sniffUnfragmented(in, false);
    }

    @Test
    public void sniffsSupportedFiles() throws IOException {
        assertNull(sniff(PLAIN, false));
        assertNull(sniff(FRAGMENTED, true));
        // The 64-bit size of 24 covers the 16-byte header and the 8 bytes that follow it.
        assertNull(sniff(cat(FTYP, atom64("mdat", 24), new byte[8]), false));
    }

    @Test
    public void sniffFailures() throws IOException {
        // The plain file checked as fragmented, and the fragmented file checked as plain, give the
        // END and START seek positions shown.
        assertSame(SeekPosition.START, sniff(FRAGMENTED, false));
        assertSame(SeekPosition.END, sniff(PLAIN, true));
        assertSame(EmptyResult.INSTANCE, sniff(cat(FREE, FREE), false));

        // The major brand "abcd", a zero minor version and one compatible brand "efgh"; the brands
        // are read back as big-endian ints of their four bytes.
        byte[] ftyp = atom("ftyp", "abcd".getBytes(), new byte[4], "efgh".getBytes());
        ParsedTrack track = (ParsedTrack) sniff(cat(ftyp, FREE), false);
        assertEquals(0x61626364, track.majorBrand);
        assertArrayEquals(new int[]{0x65666768}, track.compatibleBrands);

        // A declared size of 4 is smaller than the 8-byte header, so the header is reported as
        // invalid.
        byte[] small = {0, 0, 0, 4, 'f', 'r', 'e', 'e'};
        InvalidAtomHeader header = (InvalidAtomHeader) sniff(small, false);
        assertEquals(4, header.size);
        assertEquals(8, header.minimum);
        // An ftyp whose body is only 4 bytes is reported with its type and a size of 4.
        header = (InvalidAtomHeader) sniff(cat(atom("ftyp", new byte[4]), FREE), false);
        assertEquals(0x66747970, header.atomType);
        assertEquals(4, header.size);
        // A 64-bit size of 12 is smaller than that header's 16 bytes.
        header = (InvalidAtomHeader) sniff(atom64("free", 12), false);
        assertEquals(12, header.size);
        assertEquals(16, header.minimum);
    }

    @Test
    public void findsSyncSamples() {
        // Timestamps 0, 10, 10, 20 and 30 with flags 1, 0, 1, 0 and 0 make indexes 0 and 2 the
        // sync samples. Looking back from 15 or from 10 finds 2, and nothing lies before -1.
        // Looking forward from 5 finds 2, and no sync sample follows 11.
        SampleTable table = new SampleTable(new Track(), new long[5], new int[5], 0,
                new long[]{0, 10, 10, 20, 30}, new int[]{1, 0, 1, 0, 0}, 40);
        assertEquals(2, table.indexOfPreviousSyncSample(15));
        assertEquals(2, table.indexOfPreviousSyncSample(10)); // the last of equal timestamps
        assertEquals(-1, table.indexOfPreviousSyncSample(-1));
        assertEquals(2, table.indexOfNextSyncSample(5));
        assertEquals(-1, table.indexOfNextSyncSample(11));
        // Parallel arrays of different lengths (1 against 2) are rejected.
        assertThrows(IllegalArgumentException.class, () -> new SampleTable(
                null, new long[1], new int[2], 0, new long[2], new int[2], 0));
    }
}

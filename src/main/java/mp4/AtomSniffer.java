package mp4;

import extractor.PeekableInput;
import extractor.SniffFailure;

import java.io.IOException;

import util.ByteReader;

/**
 * Sniffs the top-level atoms of an MP4 input to decide whether it can be read.
 */
abstract class AtomSniffer {

    /** Major or compatible brands that are accepted directly. */
    private static final int[] supportedBrands =
            new int[]{
                    1769172845, 1769172786, 1769172787, 1769172788, 1769172789, 1769172790, 1769172793,
                    1635148593, 1752589105, 1751479857, 1635135537, 1836069937, 1836069938, 862401121,
                    862401122, 862417462, 862417718, 862414134, 862414646, 1295275552, 1295270176,
                    1714714144, 1801741417, 1295275600, 1903435808, 1297305174, 1684175153, 1769172332,
                    1885955686,
            };

    /**
     * Accepts any brand whose top three bytes match the 3gp prefix, heic only when the flag is
     * set, and otherwise only exact matches in the table.
     */
    private static boolean isSupportedBrand(int brand, boolean acceptHeic) {
        if (brand >>> 8 == 0x336770 /* 3gp */) {
            return true;
        }
        if (brand == 0x68656963 /* heic */ && acceptHeic) {
            return true;
        }

        for (int supportedBrand : supportedBrands) {
            if (supportedBrand == brand) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sniffs an input that is expected to be fragmented.
     *
     * @param input The input to sniff from.
     * @return {@code null} if a supported brand was found and the input is fragmented, otherwise
     *     the reason why it can't be read.
     * @throws IOException If an error occurred reading from the input.
     */
    public static SniffFailure sniffFragmented(PeekableInput input) throws IOException {
        return sniffInternal(input, /* acceptHeic= */ false, /* isFragmented= */ true);
    }

    /**
     * Walks top-level atom headers from the current peek position and uses only peek calls.
     * Returns null when a supported brand or an mdat was seen and the fragmented state equals
     * isFragmented; otherwise it returns the failure.
     */
    private static SniffFailure sniffInternal(
            PeekableInput input, boolean acceptHeic, boolean isFragmented) throws IOException {
        long inputLength = input.getLength();
        // An unknown length (-1) or one over 4096 caps the search at 4096; a 1000-byte input is
        // searched only up to 1000.
        int bytesToSearch =
                (int) (inputLength == -1 || inputLength > 4096
                        ? 4096
                        : inputLength);

        ByteReader buffer = new ByteReader(64);
        int bytesSearched = 0;
        boolean foundGoodFileType = false;
        boolean isFragmentedFile = false;

        while (true) {
            // Running out of search budget without meeting moof or mvex counts as not fragmented.
            if (bytesSearched >= bytesToSearch) {
                isFragmentedFile = false;
                break;
            }
            int headerSize = 8;
            buffer.reset(headerSize);
            boolean success =
                    input.peekFully(buffer.getData(), 0, headerSize, true);
            // A failed header peek ends the scan and is treated as not fragmented.
            if (!success) {
                isFragmentedFile = false;
                break;
            }
            long atomSize = buffer.readUnsignedInt();
            int atomType = buffer.readInt();

            // A size of 1 grows the header to 16 bytes, so the later size checks use 16.
            if (atomSize == 1) {
                // A 64-bit size follows the atom type.
                headerSize = 16;
                input.peekFully(buffer.getData(), 8, 8);
                buffer.setPosition(8);
                atomSize = buffer.readUnsignedLongToLong();
            } else if (atomSize == 0) {
                // The atom extends to the end of the input, if its length is known.
                long endPosition = input.getLength();
                if (endPosition != -1) {
                    // The peek position is already past the header, so the header is added back: a
                    // length of 5000 with a peek position of 108 gives 4900. With an unknown
                    // length the size stays 0 and is rejected below.
                    atomSize = endPosition - input.getPeekPosition() + headerSize;
                }
            }

            // A size smaller than its own header is malformed.
            if (atomSize < headerSize) {
                return new InvalidAtomHeader(atomType, atomSize, headerSize);
            }

            bytesSearched += headerSize;

            if (atomType == 0x6D6F6F76 /* moov */) {
                // Extend the search to cover the moov atom's contents, but not past the input's end.
                bytesToSearch += (int) atomSize;
                if (inputLength != -1 && bytesToSearch > inputLength) {
                    bytesToSearch = (int) inputLength;
                }
                // The body is not skipped, so the moov's children are read as atoms in the
                // following iterations.
                continue;
            }
            if (atomType == 0x6D6F6F66 /* moof */ || atomType == 0x6D766578 /* mvex */) {
                // The movie is fragmented.
                isFragmentedFile = true;
                break;
            }
            if (atomType == 0x6D646174 /* mdat */) {
                foundGoodFileType = true;
            }
            // An atom that ends exactly at the limit also stops the scan before its body is read.
            if (bytesSearched + atomSize - headerSize >= bytesToSearch) {
                // The atom's body reaches past the search limit.
                isFragmentedFile = false;
                break;
            }

            int atomDataSize = (int) (atomSize - headerSize);
            bytesSearched += atomDataSize;

            if (atomType == 0x66747970 /* ftyp */) {
                // The body must hold at least the major brand and the minor version, which is 8
                // bytes.
                if (atomDataSize < 8) {
                    return new InvalidAtomHeader(atomType, atomDataSize, 8);
                }

                buffer.reset(atomDataSize);
                input.peekFully(
                        buffer.getData(),
                        /* offset= */ 0,
                        atomDataSize);

                int majorBrand = buffer.readInt();
                if (isSupportedBrand(majorBrand, acceptHeic)) {
                    foundGoodFileType = true;
                }

                // Skip the minor version.
                buffer.skipBytes(4);
                // Trailing bytes that don't fill a 4-byte brand are ignored: a 14-byte body leaves
                // 6 bytes after the first 8, giving 1 compatible brand.
                int compatibleBrandCount = buffer.bytesLeft() / 4;
                int[] compatibleBrands = null;
                // Stays null when there are no compatible brands. When nothing matches, every
                // compatible brand is recorded for the failure.
                if (!foundGoodFileType && compatibleBrandCount > 0) {
                    compatibleBrands = new int[compatibleBrandCount];
                    for (int i = 0; i < compatibleBrandCount; i++) {
                        int brand = buffer.readInt();
                        compatibleBrands[i] = brand;
                        if (isSupportedBrand(brand, acceptHeic)) {
                            foundGoodFileType = true;
                            break;
                        }
                    }
                }
                if (!foundGoodFileType) {
                    return new ParsedTrack(majorBrand, compatibleBrands);
                }
            } else if (atomDataSize != 0) {
                // The bodies of other atoms are skipped by advancing the peek position.
                input.advancePeekPosition(atomDataSize);
            }
        }
        // An mdat alone counts as a good file type, even without an ftyp.
        if (!foundGoodFileType) {
            return EmptyResult.INSTANCE;
        }
        // On a mismatch, START is returned for a fragmented input and END for an unfragmented one.
        return isFragmented == isFragmentedFile
                ? null
                : isFragmentedFile ? SeekPosition.START : SeekPosition.END;
    }

    /**
     * Sniffs an input that is expected not to be fragmented.
     *
     * @param input The input to sniff from.
     * @param acceptHeic Whether the heic brand is accepted.
     * @return {@code null} if a supported brand was found and the input is not fragmented,
     *     otherwise the reason why it can't be read.
     * @throws IOException If an error occurred reading from the input.
     */
    public static SniffFailure sniffUnfragmented(
            PeekableInput input, boolean acceptHeic) throws IOException {
        return sniffInternal(input, acceptHeic, /* isFragmented= */ false);
    }

}

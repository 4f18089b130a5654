package mp4;

import extractor.SniffFailure;

/** An ftyp atom with no supported brand, with the brands it named. */
final class ParsedTrack implements SniffFailure {

    public final int majorBrand;
    /** The compatible brands, or null if there were none. */
    public final int[] compatibleBrands;

    public ParsedTrack(int majorBrand, int[] compatibleBrands) {
        this.majorBrand = majorBrand;
        this.compatibleBrands = compatibleBrands;
    }
}

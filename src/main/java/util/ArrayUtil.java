package util;

/**
 * Searches in arrays sorted in ascending order. Among elements equal to the value searched for,
 * the floor is the last and the ceil the first.
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Returns the index of the last element below {@code value} (or equal to it if
     * {@code inclusive}). With none, returns -1, or 0 if {@code stayInBounds}.
     */
    public static int binarySearchFloor(
            long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = countBelow(array, value, inclusive) - 1;
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Returns the index of the first element above {@code value} (or equal to it if
     * {@code inclusive}). With none, returns the array's length, or its last index if
     * {@code stayInBounds}.
     */
    public static int binarySearchCeil(
            long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = countBelow(array, value, !inclusive);
        return stayInBounds ? Math.min(array.length - 1, index) : index;
    }

    /** Counts the leading elements below {@code value}, or not above it if {@code orEqual}. */
    private static int countBelow(long[] array, long value, boolean orEqual) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (orEqual && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}

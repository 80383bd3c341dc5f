/*
 * Provides array and collection helpers: copyRangeInto copies a slice of one object array into
 * another through System.arraycopy, copyRangeIntoWithDefaults resolves bit-flagged defaults before
 * delegating to it, and collectionSizeOrDefault returns a size hint.
 */
package collections;

import java.util.Collection;

public abstract class CollectionUtilsKt {
    // Bits 2, 4 and 8 of mask mark destOff, start and end as left at their defaults
    public static void copyRangeIntoWithDefaults(
            final Object[] object_, final Object[] dest, final int destOff,
            final int start, final int end, final int mask
    ) {
        // Example: mask 12 with a five-element source copies all five elements to destOff,
        // ignoring start and end; bit 1 is never read.
        final int start_ = (mask & 1 << 2) != 0 ? 0 : start;
        final int end_ = (mask & 1 << 3) != 0 ? object_.length : end;
        final int destOff_ = (mask & 1 << 1) != 0 ? 0 : destOff;
        copyRangeInto(object_, dest, destOff_, start_, end_);
    }
    public static final int collectionSizeOrDefault(final Collection<?> collection) {
        // The instanceof test is false only for null, so null gives 10 and any collection gives
        // its size.
        return collection instanceof Collection ? collection.size() : 10;
    }
    public static final void copyRangeInto(
            final Object[] source,
            final Object[] destination,
            final int startIndex,
            final int fromIndex,
            final int toIndex
    ) {
        // A null source or destination throws before any copying, naming the parameter.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "<this>");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
        // Copies toIndex - fromIndex elements; a reversed range or an out-of-bounds index makes
        // arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(source, fromIndex, destination, startIndex, toIndex - fromIndex);
    }
}

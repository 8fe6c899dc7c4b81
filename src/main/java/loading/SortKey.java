/*
 * Mutable sort key that pairs an item with two Rank keys and two Level keys. Instances can be
 * refilled through setAll or copyFrom instead of being created again. compareTo and hashCode work
 * on numeric values, and a null item or a null key counts as 0. equals instead compares the item
 * and the keys by reference. Because of this, keys holding different items with equal ranks
 * compare as 0 but are not equal.
 */
package loading;

import model.ImageSource;
import model.Item;

/**
 * Orders by the item's ranks first, then by the four keys.
 */
public class SortKey<T extends Item> implements Comparable<SortKey<T>> {

    /**
     * A null item makes both the byte rank and the level rank count as 0.
     */
    public T item = null;
    public ImageSource.Rank firstKey;
    public ImageSource.Rank secondKey;
    public ImageSource.Level thirdKey;
    public ImageSource.Level  fourthKey;

    public SortKey() {

    }

    public SortKey(T item) {
        this(item, null, null, null, null);
    }

    public SortKey(T item, ImageSource.Rank firstKey, ImageSource.Rank secondKey, ImageSource.Level thirdKey, ImageSource.Level fourthKey) {
        setAll(item, firstKey, secondKey, thirdKey, fourthKey);
    }

    /**
     * Compares in this order: byteRank, then levelRank, then the four keys. The first difference
     * found decides the result.
     */
    @Override
    public int compareTo(SortKey<T> another) {
        if (another == this) {
            return 0;
        }
        int thisByteRank = (this.item == null) ? 0 : this.item.byteRank;
        int anotherByteRank = (another.item == null) ? 0 : another.item.byteRank;

        if (thisByteRank != anotherByteRank) {
            // The sign follows the subtraction: byteRank 2 against 5 gives -3, so this key sorts
            // first.
            return thisByteRank - anotherByteRank;
        }
        int thisLevelRank = (this.item == null) ? 0 : this.item.levelRank();
        int anotherLevelRank = (another.item == null) ? 0 : another.item.levelRank();

        if (thisLevelRank != anotherLevelRank) {
            return thisLevelRank - anotherLevelRank;
        }
        // When the references are the same the key is skipped; when they differ, the getValue
        // results decide, with null counting as 0.
        if (this.firstKey != another.firstKey) {
            int x = (this.firstKey == null) ? 0 : this.firstKey.getValue();
            int y = (another.firstKey == null) ? 0 : another.firstKey.getValue();
            return (x - y);
        }
        if (this.secondKey != another.secondKey) {
            int x = (this.secondKey == null) ? 0 : this.secondKey.getValue();
            int y = (another.secondKey == null) ? 0 : another.secondKey.getValue();
            return (x - y);
        }
        if (this.thirdKey != another.thirdKey) {
            int x = (this.thirdKey == null) ? 0 : this.thirdKey.getValue();
            int y = (another.thirdKey == null) ? 0 : another.thirdKey.getValue();
            return (x - y);
        }
        if (this.fourthKey != another.fourthKey) {
            int x = (this.fourthKey == null) ? 0 : this.fourthKey.getValue();
            int y = (another.fourthKey == null) ? 0 : another.fourthKey.getValue();
            return (x - y);
        }
        return 0;
    }

    /**
     * Overwrites all five fields; the full constructor also goes through this method.
     */
    public void setAll(T item, ImageSource.Rank firstKey, ImageSource.Rank secondKey, ImageSource.Level thirdKey, ImageSource.Level fourthKey) {
        this.item = item;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.thirdKey = thirdKey;
        this.fourthKey = fourthKey;
    }

    /**
     * Copies the field references from a key whose item type is a subtype, so both keys then share
     * the same item and key objects.
     */
    public <V extends T> void copyFrom(SortKey<V> other) {
        this.item = other.item;
        this.firstKey = other.firstKey;
        this.secondKey = other.secondKey;
        this.thirdKey = other.thirdKey;
        this.fourthKey = other.fourthKey;
    }

    /**
     * The raw cast accepts a SortKey of any type parameter; equality then needs the identical item
     * and the identical key objects.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof SortKey)) {
            return false;
        }
        SortKey other = (SortKey) o;
        return (other.item == this.item
                && other.firstKey == this.firstKey
                && other.secondKey == this.secondKey
                && other.thirdKey == this.thirdKey
                && other.fourthKey == this.fourthKey);
    }

    /**
     * Starts from 0 and folds each value in by multiplying by 811 and adding. Item ranks 1 and 2
     * with null keys give 813 after two steps. Four more multiplications follow, which can go
     * beyond the int range. The long result is then folded by XORing its high half into its low
     * half.
     */
    @Override
    public int hashCode() {
        final int prime = 811;
        long result = 0;
        result = result * prime + (this.item == null ? 0 : this.item.byteRank);
        result = result * prime + (this.item == null ? 0 : this.item.levelRank());
        result = result * prime + (this.firstKey == null ? 0 : this.firstKey.getValue());
        result = result * prime + (this.secondKey == null ? 0 : this.secondKey.getValue());
        result = result * prime + (this.thirdKey == null ? 0 : this.thirdKey.getValue());
        result = result * prime + (this.fourthKey == null ? 0 : this.fourthKey.getValue());
        return (int) (result ^ (result >> 32));
    }

}

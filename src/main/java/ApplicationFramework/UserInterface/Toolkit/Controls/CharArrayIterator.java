/*
 * Walks a window of a shared char array under the java.text.CharacterIterator contract, without
 * building a String. setText aims it at a range; until then, and after reset, the range is empty
 * and every move yields DONE. The cursor stays within [beginIndex, endIndex], and endIndex is the
 * past-the-end position that reads as DONE.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.text.CharacterIterator;
import java.util.Objects;

/** A {@link CharacterIterator} over a range of a char array, which
 *  it does not copy. */
final class CharArrayIterator implements CharacterIterator {

    /**
     * A shared zero-length array stands in for no text, so current() can index the array without a
     * null check.
     */
    private static final char[] EMPTY = new char[0];

    private char[] text = EMPTY;
    private int beginIndex;
    private int endIndex;
    private int index;

    CharArrayIterator() {

    }

    /** Points the iterator at a range of the array, without copying
     *  it. */
    void setText(
            char[] source,
            int beginIndex,
            int endIndex) {

        char[] chars = Objects.requireNonNull(source, "source");

        // A negative begin, a begin past the end, or an end past the array length throws
        // IndexOutOfBoundsException before any field changes, so a failed call leaves the previous
        // range in place.
        Objects.checkFromToIndex(beginIndex, endIndex, chars.length);

        this.text = chars;
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
        this.index = beginIndex;
    }

    /** Drops the array and empties the range. */
    void reset() {

        // Dropping the reference frees the caller's buffer while the iterator is kept for reuse.
        text = EMPTY;
        beginIndex = 0;
        endIndex = 0;
        index = 0;
    }

    @Override
    public char first() {

        index = beginIndex;

        return current();
    }

    @Override
    public char last() {

        // On an empty range the cursor goes to endIndex, so current() returns DONE instead of
        // reading before the range; for begin 2 and end 5 the cursor lands on 4.
        index = endIndex > beginIndex
            ? endIndex - 1
            : endIndex;

        return current();
    }

    @Override
    public char current() {

        return (index >= beginIndex && index < endIndex)
            ? text[index]
            : DONE;
    }

    @Override
    public char next() {

        // The cursor stops at endIndex, so repeated calls at the end keep returning DONE.
        if (index < endIndex) {

            index++;
        }

        return current();
    }

    @Override
    public char previous() {

        if (index <= beginIndex) {

            return DONE;
        }

        index--;

        return current();
    }

    /** An index outside the iterated range throws. */
    @Override
    public char setIndex(int position) {

        // endIndex itself is accepted as a position, where current() yields DONE.
        if (position < beginIndex || position > endIndex) {

            throw new IllegalArgumentException(
                "position lies outside the iterated range: "
                    + position);
        }

        index = position;

        return current();
    }

    @Override
    public int getBeginIndex() { return beginIndex; }

    @Override
    public int getEndIndex() { return endIndex; }

    @Override
    public int getIndex() { return index; }

    @Override
    public Object clone() {

        // The copy shares the array, so later writes to it show through both iterators; only the
        // range and cursor are separate.
        CharArrayIterator copy = new CharArrayIterator();

        copy.text = text;
        copy.beginIndex = beginIndex;
        copy.endIndex = endIndex;
        copy.index = index;

        return copy;
    }
}

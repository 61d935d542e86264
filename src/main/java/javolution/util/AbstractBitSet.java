package javolution.util;

import javolution.lang.Copyable;
import javolution.lang.Functor;
import javolution.lang.Predicate;

/**
 * <p> This self-sizing collection provides compact storage for binary 
 *     data (packed as long) and rich performance for logical bitwise 
 *     operations.</p>
 */
public abstract class AbstractBitSet implements Copyable<AbstractBitSet> {

    /**
     * Applies a logical AND to this bit set.
     *
     * @param that the bit set to AND with.
     */
    public abstract void and(AbstractBitSet that);

    /**
     * Clears all of the bits in this <code>AbstractBitSet</code> whose
     * corresponding bit is set in the specified <code>AbstractBitSet</code>
     *
     * @param that the <code>AbstractBitSet</code> with which to mask this
     *        <code>AbstractBitSet</code>
     */
    public abstract void andNot(AbstractBitSet that);

    /**
     * Returns the number of <kbd>1</kbd> bits composing this bit set.
     *
     * @return the bit set cardinality (number of 1 bits).
     */
    public abstract int cardinality();

    /**
     * Sets all of the bits of this bit set to <kbd>0</kbd>.
     */
    public abstract void clear();

    /**
     * Sets the bit at the specified index to <kbd>0</kbd>.
     * @param  index the index of the bit to be cleared.
     */
    public abstract void clear(int index);

    /**
     * Sets the bits from the specified <code>fromIndex</code> (inclusive) to
     * the specified <code>toIndex</code> (exclusive) to <kbd>0</kbd>.
     *
     * @param  fromIndex index of the first bit to be cleared.
     * @param  toIndex index after the last bit to be cleared.
     * @throws IndexOutOfBoundsException if <code>fromIndex</code> is negative,
     *            or <code>toIndex</code> is negative, or <code>fromIndex</code>
     *            is larger than <code>toIndex</code>.
     */
    public abstract void clear(int fromIndex, int toIndex);

    /**
     * Walks this bit set (indexed from smallest to largest bit) applying the
     * specified predicate to each index (absolute) until the predicate returns
     * <code>false</code> or there are no marching bits.
     */
    public abstract void doWhile(Predicate<Index> predicate);

    /**
     * Compares this <code>object</code> against the specified object.
     *
     * @param  obj the object to compare with.
     * @return <code>true</code> if the objects are the same; <code>false</code> otherwise.
     */
    public abstract boolean equals(AbstractBitSet obj);

    /**
     * Sets the bit at the specified index to its complement.
     *
     * @param  index the index of the bit to flip.
     */
    public abstract void flip(int index);

    /**
     * Sets each bit from the specified <code>fromIndex</code> (inclusive) to
     * the specified <code>toIndex</code> (exclusive) to its complement.
     *
     * @param  fromIndex index of the first bit to flip.
     * @param  toIndex index after the last bit to flip.
     * @throws IndexOutOfBoundsException if <code>fromIndex</code> is negative,
     *            or <code>toIndex</code> is negative, or <code>fromIndex</code>
     *            is larger than <code>toIndex</code>.
     */
    public abstract void flip(int fromIndex, int toIndex);

    /**
     * Walks this bit set (indexed from smallest to largest bit) applying the
     * specified functor the index of the marching bits (set to <code>on</code>)
     * and returns the list of non-<code>null</code> results.
     */
    public abstract <R> FastCollection<R> forEach(Functor<Index, R> functor);

    /**
     * Returns a bit set composed of the bits from the specified
     * <code>fromIndex</code> (inclusive) to the specified <code>toIndex</code>
     * (exclusive).
     *
     * @param fromIndex index of the first bit to be returned.
     * @param toIndex index after the last bit to be returned.
     * @return the new bit set.
     */
    public abstract AbstractBitSet get(int fromIndex, int toIndex);

    /**
     * Indicates if the bit at the specified index is <kbd>1</kbd>
     * (<code>true</code>) or <kbd>0</kbd> (<code>false</code>).
     *
     * @param  index the index of the bit to test.
     * @return the boolean value of the bit at the specified index.
     */
    public abstract boolean get(int index);

    /**
     * Sets the bit at the specified index to the specified boolean value
     * and returns the old value.
     *
     * @param index the index of the bit whose value is to be changed.
     * @param value the new value of the bit.
     * @return the original value of the bit.
     */
    public abstract boolean getAndSet(int index, boolean value);

    /**
     * Indicates if this <code>AbstractBitSet</code> has any bits set to
     * <code>true</code> that are also set to <code>true</code> in the
     * specified <code>AbstractBitSet</code>.
     *
     * @param that the <code>AbstractBitSet</code> to intersect with.
     * @return boolean indicating whether this <code>AbstractBitSet</code>
     *         intersects the specified <code>AbstractBitSet</code>.
     */
    public abstract boolean intersects(AbstractBitSet that);

    /**
     * Returns the "logical size" of this bit set: the index of the highest set 
     * bit in the bit set plus one. Returns zero if the bit set contains no set 
     * bits.
     *
     * @return the logical size of this bit set (integer >= 0).
     */
    public abstract int length();

    /**
     * Returns the index of the next cleared bit (i.e. <kbd>0</kbd>) at or
     * after the specified index, or <code>-1</code> if no such clear bit
     * exists. Here is a way to visit each clear bit in a
     * <code>AbstractBitSet</code>:
     * <pre>{@code [code]
     * for (int i = -1; (i = nextClearBit(i+1)) >= 0; ) {...}
     * }</pre>
     *
     * @param  fromIndex the index to start checking from (inclusive).
     * @return the index of the next clear bit.
     */
    public abstract int nextClearBit(int fromIndex);

    /**
     * Returns the index of the next set bit (i.e. <kbd>1</kbd>) at or
     * after the specified index, or <code>-1</code> if no such set bit
     * exists. Here is a way to visit each set bit in a
     * <code>AbstractBitSet</code>:
     * <pre>{@code [code]
     * for (int i = -1; (i = nextSetBit(i+1)) >= 0; ) {...}
     * }</pre>
     *
     * @param  fromIndex the index to start checking from (inclusive).
     * @return the index of the next set bit.
     */
    public abstract int nextSetBit(int fromIndex);

    /**
     * Applies a logical OR to this bit set.
     *
     * @param that the bit set to OR with.
     */
    public abstract void or(AbstractBitSet that);

    /**
     * Removes all the bits from this bit set for which the specified predicate
     * returns <code>true</code>.
     */
    public abstract boolean removeAll(Predicate<Index> predicate);

    /**
     * Sets the bit at the specified index to <kbd>1</kbd>.
     *
     * @param index the index of the bit to be set.
     */
    public abstract void set(int index);

    /**
     * Sets the bits from the specified <code>fromIndex</code> (inclusive) to
     * the specified <code>toIndex</code> (exclusive) to <kbd>1</kbd>.
     *
     * @param  fromIndex index of the first bit to be set.
     * @param  toIndex index after the last bit to be set.
     * @throws IndexOutOfBoundsException if <code>fromIndex</code> is negative,
     *            or <code>toIndex</code> is negative, or <code>fromIndex</code>
     *            is larger than <code>toIndex</code>.
     */
    public abstract void set(int fromIndex, int toIndex);

    /**
     * Sets the bits from the specified <code>fromIndex</code> (inclusive) to
     * the specified <code>toIndex</code> (exclusive) to specified value.
     *
     * @param  fromIndex index of the first bit to be set.
     * @param  toIndex index after the last bit to be set.
     * @throws IndexOutOfBoundsException if <code>fromIndex</code> is negative,
     *            or <code>toIndex</code> is negative, or <code>fromIndex</code>
     *            is larger than <code>toIndex</code>.
     */
    public abstract void set(int fromIndex, int toIndex, boolean value);

    /**
     * Sets the bit at the specified index to the specified boolean value.
     *
     * @param  index the index of the bit to be set.
     * @param  value the boolean value to set.
     */
    public abstract void set(int index, boolean value);

    /**
     * Returns the bits packed in an array (order is from smallest to largest
     * bit and from smallest to largest <code>long</code> number).
     */
    public abstract long[] toBits();

    /**
     * Applies a logical XOR to this bit set.
     *
     * @param that the bit set to XOR with.
     */
    public abstract void xor(AbstractBitSet that);


}

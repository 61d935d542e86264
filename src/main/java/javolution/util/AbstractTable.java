package javolution.util;

import java.util.Collection;
import java.util.NoSuchElementException;

import javolution.lang.Copyable;
import javolution.lang.Functor;
import javolution.lang.Predicate;

/**
 * An indexed collection like an array, in which the user has precise control 
 * as to where in the table each element is inserted. The user can access 
 * elements by their integer index (position in the table), and search for 
 * elements in the table.</p>
 * 
 * <p> Table implementation typically allow more efficient access to their 
 *     elements using an internal structure (e.g. array for {@link FastTable}) 
 *     and is therefore more appropriate than a standard
 *     {@link java.util.LinkedList java.util.LinkedList} for random access.</p>
 * 
 * @see FastTable
 */
public abstract class AbstractTable<E> implements Copyable<AbstractTable<E>> {

    //////////////////////////////////////////////////////////////
    // Codes that should be overidden for better performance    //
    //////////////////////////////////////////////////////////////

    /**
     * Removes all the elements of this table.
     */
    public void clear() {
        // The predicate always returns true, so every element is removed, one at a time from the
        // end through remove(int).
        removeAll(new Predicate<E>() {
            @Override
            public Boolean evaluate(E param) {
                return true;
            }
        });
    }

   /**
     * Returns the first element of this Table (same as {@link #get(int) get(0)}).
     * 
     * @throws NoSuchElementException if empty.
     */
    public E getFirst() {
        // emptyError() always throws, so get(0) is never reached on an empty table.
        if (size() == 0) emptyError();
        return get(0);
    }

    /**
     * Returns the last element of this Table (same as {@link #get(int) get(size() - 1)}).
     * 
     * @throws NoSuchElementException if empty.
     */
    public E getLast() {
        // Without this check, an empty table would call get(-1) and fail with an index error
        // instead of NoSuchElementException.
        if (size() == 0) emptyError();
        return get(size() - 1);
    }

    /**
     * Appends the specified element to the end of this table.
     *
     * @param  value the value to be added.
     * @return <code>true</code>
     */
    public boolean add(E value) {
        // Always returns true, because an append always changes the table.
        add(size(), value);
        return true;
    }

    /**
     * Inserts the specified element at the beginning of this table.
     * 
     * @param  value the value to be added.
     */
    public void addFirst(E value) {
        add(0, value);
    }

    /**
     * Appends the specified element to the end of this table.
     *
     * @param  value the value to be added.
     */
    public void addLast(E value) {
        add(size(), value);
    }

    /**
     * Removes and returns the first element of this table.
     * 
     * @return the first element.
     * @throws NoSuchElementException if this table is empty.
     */
    public E removeFirst() {
        // Reading first makes an empty table throw NoSuchElementException before remove(0) is
        // tried.
        E first = getFirst();
        remove(0);
        return first;
    }

   /**
     * Removes and returns the last element of this table.
     * 
     * @return the last element.
     * @throws NoSuchElementException if this table is empty.
     */
    public E removeLast() {
        E last = getLast();
        remove(size() - 1);
        return last;
    }

   /**
     * Retrieves and removes the first element of this table, 
     * or returns <code>null</code> if this table is empty.
     * 
     * @return the first element or <code>null</code>.
     */
    public E pollFirst() {
        // Null is returned both for an empty table and for a stored null element.
        return (size() == 0) ? null : removeFirst();
    }

    /**
     * Retrieves and removes the last element of this table, 
     * or returns <code>null</code> if this table is empty.
     * 
     * @return the last element or <code>null</code>.
     */
    public E pollLast() {
        return (size() == 0) ? null : removeLast();
    }

    /**
     * Retrieves, but does not remove, the first element of this table, 
     * or returns <code>null</code> if this table is empty.
     * 
     * @return the first element or <code>null</code>.
     */
    public E peekFirst() {
        return (size() == 0) ? null : getFirst();
    }

    /**
     * Retrieves, but does not remove, the last element of this table, 
     * or returns <code>null</code> if this table is empty.
     * 
     * @return the last element or <code>null</code>.
     */
    public E peekLast() {
        return (size() == 0) ? null : getLast();
    }

    /**
     * Applies the specified functor on all this table values and returns 
     * the results of the specified type. Null results are discarded.
     */
    public <R> FastTable<R> forEach(Functor<E,R> functor) {
        // Null results are dropped, so the result can be shorter than this table.
        FastTable<R> results = new FastTable<R>();
        // The size is read once, so the functor must not add or remove elements while the walk
        // runs.
        final int size = size();
        for (int i=0; i < size;) {
            R result = functor.evaluate(get(i++));
            if (result != null) results.addLast(result);
        }
        return results;
    }

    /**
     * Walks this table applying the specified predicate to 
     * each values until <code>false</code> is returned.
     */
    public void doWhile(Predicate<E> filter) {
        final int size = size();
        for (int i=0; i < size;) {
            // Stops at the first false; later elements are not visited.
            if (!filter.evaluate(get(i++))) return;
        }
    }

    /**
     * Removes all the elements for which the specified filter 
     * returns <code>true</code>.
     * 
     * @return <code>true</code> if at least one element have been removed;
     *         <code>false</code> otherwise.
     */
    public boolean removeAll(Predicate<E> filter) {
        boolean changed = false;
        // The walk goes from the end so that removing index i does not move the indices still to
        // be visited. For example, with size 3, removing index 2 and then index 0 leaves index 1
        // valid.
        for (int i = size(); i > 0;) {
            if (filter.evaluate(get(--i))) {
                remove(i);
                changed = true;
            }
        }
        return changed;
    }

    //////////////////////////////////////////////////////////////
    // Codes that should not be overriden.                      //
    //////////////////////////////////////////////////////////////

    /**
     * Returns the value at the specified index.
     * 
     * @param  index the index of the index to return.
     * @return the value at the specified position in this table.
     * @throws IndexOutOfBoundsException if index is out of range
     *         <code>(index < 0 || index >= size())<code>.
     */
    public abstract E get(int index);

    /**
     * Sets the value at the specified index and returns the original value.
     * 
     * @param  index the index whose value is to be set.
     * @param  value the value to be stored at the specified position.
     * @return the old value.
     * @throws IndexOutOfBoundsException if index is out of range
     *         <code>(index < 0 || index >= size())<code>.
     */
    public abstract E set(int index, E value);

    /**
     * Inserts the specified value at the specified index.
     * 
     * @param  index the index at which the value is to be inserted.
     * @param  value the value to be added.
     * @throws IndexOutOfBoundsException if index is out of range
     *         <code>(index < 0 || index > size())<code>.
     */
    public abstract void add(int index, E value);

    /**
     * Removes the value at the specified index.
     * 
     * @param  index the index of the value to removed.
     * @return the value removed.
     * @throws IndexOutOfBoundsException if index is out of range
     *         <code>(index < 0 || index >= size())<code>.
     */
    public abstract E remove(int index);

    /**
     * Returns the number of values in this Table.
     * 
     * @return number of values.
     */
    public abstract int size();

    /**
     * Adds all the elements of the specified collection 
     * to this table.
     * 
     * @param  that the collection to be added to this table.
     * @return <code>true</code> if this table changed;
     *         <code>false</code> otherwise.
     */
    public boolean addAll(Collection<? extends E> that) {
        boolean changed = false;
        if (that instanceof FastCollection<?>) {
            ((FastCollection) that).doWhile(new Predicate<E>() {
                public Boolean evaluate(E param) {
                    add(param);
                    return true;
                }
            });
            // The local variable cannot be set from inside the anonymous class, so the result
            // comes from whether the source was non-empty.
            changed = changed || !that.isEmpty();
        } else {
            for (E value : that) {
                add(value);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Inserts all of the elements from the specified collection into this table 
     * starting at the specified position (optional operation).
     * 
     * @param  index the index at which to insert first value from the 
     *         specified collection.
     * @param  that the elements to be inserted into this table.
     * @throws IndexOutOfBoundsException if index < 0 || index > size()
     */
    public boolean addAll(int index, Collection<? extends E> that) {
        boolean changed = false;
        if (that instanceof FastCollection) {
            final int start = index;
            ((FastCollection) that).doWhile(new Predicate<E>() {
                // The counter lives in the anonymous class because a local variable cannot be
                // changed from inside it. Inserting at index 2 with elements a, b puts a at 2 and
                // b at 3.
                int i = start;
                public Boolean evaluate(E param) {
                    add(i++, param);
                    return true;
                }
            });
            changed = !that.isEmpty();
        } else {
            for (E value : that) {
                // Moving the index forward after each insert keeps the source order.
                add(index++, value);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Indicates if this table contains the specified value.
     * 
     * @param  value the value to look for.
     * @return <code>true</code> if the search value is found; 
     *         <code>false</code> otherwise.
     */
    public boolean contains(E value) {
        // Matching uses comparator().areEqual, not equals(); see indexOf.
        return indexOf(value) >= 0;
    }

    /**
     * Removes a single instance of the specified element from this table, if 
     * it is present (optional operation).
     * 
     * @param  value the value to look for.
     * @return <code>true</code> if value was removed; 
     *         <code>false</code> otherwise.
     */
    public boolean remove(E value) {
        int i = indexOf(value);
        // Only the first match is removed.
        if (i < 0) return false;
        remove(i);
        return true;
    }

    /**
     * Returns the index of the first occurrence of the specified value in this 
     * table based on the table comparator, or <code>-1</code> if not found.
     * 
     * @param  value the value to search for.
     * @return the index of the first occurrence of this table matching
     *         the specified value; <code>-1</code> if not found.
     */
    public int indexOf(E value) {
        FastComparator<E> cmp = comparator();
        final int size = size();
        for (int i = 0; i < size; i++) {
            if (cmp.areEqual(value, this.get(i))) return i;
        }
        return -1;
    }

    /**
     * Returns the index of the last occurrence of the specified value in this 
     * table, or <code>-1</code> if not found.
     * 
     * @param  value the value to search for.
     * @return the index of the last occurrence of this table matching
     *         the specified value; <code>-1</code> if not found.
     */
    public int lastIndexOf(E value) {
        FastComparator<E> cmp = comparator();
        int i = size();
        while (i > 0) {
            // Scans backward, so the first hit is the last occurrence.
            if (cmp.areEqual(value, this.get(--i))) return i;
        }
        return -1;
    }

    /**
     * Sorts this table in place using the table comparator.
     */
    public void sort() {
        final int size = size();
        // Tables of 0 or 1 elements are already sorted; the end index is inclusive, hence size -
        // 1.
        if (size > 1) {
            quicksort(0, size-1, comparator());
        }
    }

    /**
     * Returns the equality comparator for this table values.
     * The default implementation returns {@link FastComparator#DEFAULT}.
     * It can be overriden for better performance.
     * 
     * @return the values equality comparator.
     */
    public FastComparator<E> comparator() {
        // Unchecked cast of the shared default comparator to this table's element type.
        return (FastComparator<E>) FastComparator.DEFAULT;
    }

    /**
     * Throws exception on empty table.
     */
    protected void emptyError() {
        throw new NoSuchElementException("Empty Table");
    }

    /**
     * Throws Index Exception.
     */
    protected void indexError(int index) {
        throw new IndexOutOfBoundsException("index: " + index + ", size: "
                + size());
    }

    // Sorts between start and end indices.
    private void quicksort(int start, int end, FastComparator<E> cmp) {
        // Ranges of zero or one element stop the recursion. The pivot index is left out of both
        // halves because the pivot already sits in its final place.
        if (start < end) {
            int index = partition(start, end, cmp);
            quicksort(start, index - 1, cmp);
            quicksort(index + 1, end, cmp);
        }
    }

    // Pivot selects with start index, sorts around pivot, and 
    // returns pivot index.
    private int partition(int start, int end, FastComparator<E> cmp) {
        // The first element is the pivot. lessIndex skips elements <= pivot and greaterIndex skips
        // elements > pivot; each stays within start..end.
        E pivot = get(start);
        int lessIndex = start;
        int greaterIndex = end;
        while (true) {
            while (cmp.compare(get(lessIndex), pivot) <= 0) {
                if (lessIndex < end) {
                    lessIndex++;
                } else {
                    break;
                }
            }
            while (cmp.compare(get(greaterIndex), pivot) > 0) {
                if (greaterIndex > start) {
                    greaterIndex--;
                } else {
                    break;
                }
            }
            // Swaps a misplaced pair; once the indices meet or cross, the scan ends.
            if (lessIndex < greaterIndex) {
                E temp = get(lessIndex);
                set(lessIndex, get(greaterIndex));
                set(greaterIndex, temp);
            }
            else{
                break;
            }
        }
        // Moves the pivot to greaterIndex, with elements <= pivot on its left and > pivot on its
        // right. For example, [3,1,4,2] becomes [3,1,2,4] after the swap, then [2,1,3,4], and 2 is
        // returned.
        E temp = get(start);
        set(start, get(greaterIndex));
        set(greaterIndex, temp);
        return greaterIndex;
    }
}

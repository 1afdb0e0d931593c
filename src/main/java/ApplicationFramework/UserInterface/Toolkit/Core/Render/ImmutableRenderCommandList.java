/*
 * Base for read-only render command lists: a subclass supplies size, get and a range view, and
 * every mutator throws UnsupportedOperationException, mostly through final methods. The raw List
 * overrides add, set and remove forward to the typed command methods, so each mutation path ends
 * in the same throw. Searches reject a null argument before delegating to AbstractList's linear
 * scan, and subList checks its bounds here, so subclasses only build the view.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * List base that owns the immutability contract for one representation.
 *
 * <p>Its mutation prohibitions are inherited final methods, and every representation must
 * implement the storage-specific sublist view.</p>
 */
abstract class ImmutableRenderCommandList extends AbstractList implements RandomAccess {
    /**
     * A null argument throws NullPointerException before AbstractList's scan runs.
     */
    @Override
    public final boolean contains(Object value) {
        Objects.requireNonNull(value, "value");
        return super.contains(value);
    }

    /**
     * Same null rule as contains, checked before the forward scan.
     */
    @Override
    public final int indexOf(Object value) {
        Objects.requireNonNull(value, "value");
        return super.indexOf(value);
    }

    /**
     * Same null rule, checked before the backward scan.
     */
    @Override
    public final int lastIndexOf(Object value) {
        Objects.requireNonNull(value, "value");
        return super.lastIndexOf(value);
    }

    /**
     * Final, so every subclass gets the same bounds check; only subListView differs.
     */
    @Override
    public final List<RenderCommand> subList(int fromIndex, int toIndex) {
        return subListChecked(fromIndex, toIndex);
    }

    /**
     * Returns an immutable reversed view.
     */
    @Override
    public ImmutableRenderCommandList reversed() {
        // The view is itself an ImmutableRenderCommandList, so it inherits the same throwing
        // mutators.
        return new ReversedRenderCommandList(this);
    }

    /**
     * Returns one implementation-owned immutable list view.
     *
     * @param fromIndex inclusive start index
     * @param toIndex exclusive end index
     * @return immutable same-definition sub-list
     */
    abstract ImmutableRenderCommandList subListView(int fromIndex, int toIndex);

    /**
     * Objects.checkFromToIndex throws IndexOutOfBoundsException when fromIndex < 0, toIndex > size
     * or fromIndex > toIndex. For size 5, the range (2, 5) passes and (3, 2) throws, so
     * subListView only ever receives valid ranges.
     */
    private ImmutableRenderCommandList subListChecked(int fromIndex, int toIndex) {
        Objects.checkFromToIndex(fromIndex, toIndex, size());
        return subListView(fromIndex, toIndex);
    }

    public final RenderCommand replaceCommand(int index, RenderCommand element) {
        throw unsupported();
    }

    public final void insertCommand(int index, RenderCommand element) {
        throw unsupported();
    }

    public final boolean appendCommand(RenderCommand value) {
        throw unsupported();
    }

    @Override
    public final boolean addAll(Collection values) {
        throw unsupported();
    }

    @Override
    public final boolean addAll(int index, Collection values) {
        throw unsupported();
    }

    public final RenderCommand removeCommandAt(int index) {
        throw unsupported();
    }

    @Override
    public final boolean remove(Object value) {
        throw unsupported();
    }

    @Override
    public final boolean removeAll(Collection values) {
        throw unsupported();
    }

    @Override
    public final boolean retainAll(Collection values) {
        throw unsupported();
    }

    @Override
    public final boolean removeIf(Predicate filter) {
        throw unsupported();
    }

    @Override
    public final void replaceAll(UnaryOperator operator) {
        throw unsupported();
    }

    @Override
    public final void sort(Comparator comparator) {
        throw unsupported();
    }

    @Override
    public final void clear() {
        throw unsupported();
    }

    @Override
    protected final void removeRange(int fromIndex, int toIndex) {
        throw unsupported();
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw unsupported() and the
     * compiler sees each method end there.
     */
    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("render command list is immutable");
    }

    /**
     * Forwards to the final thrower, so removal by index fails the same way as the other mutators.
     */
    @Override
    public Object remove(int index) {
        return removeCommandAt(index);
    }

    /**
     * The cast runs before insertCommand, so an element that is not a RenderCommand fails with
     * ClassCastException instead of UnsupportedOperationException.
     */
    @Override
    public void add(int index, Object element) {
        insertCommand(index, (RenderCommand) element);
    }

    @Override
    public Object set(int index, Object element) {
        // The cast comes first here too, so a non-command element throws ClassCastException.
        return replaceCommand(index, (RenderCommand) element);
    }

    @Override
    public boolean add(Object e) {
        return appendCommand((RenderCommand) e);
    }
}

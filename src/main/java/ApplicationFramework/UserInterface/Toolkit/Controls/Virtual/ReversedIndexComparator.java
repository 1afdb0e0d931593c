package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

/** An order reversed, by comparing its operands swapped. */
final class ReversedIndexComparator implements IndexComparator {

    private final IndexComparator delegate;

    ReversedIndexComparator(IndexComparator delegate) {
        this.delegate = delegate;
    }

    @Override
    public int compare(int a, int b) {
        // Swapping the operands instead of negating the result avoids overflow when the delegate
        // returns Integer.MIN_VALUE.
        return delegate.compare(b, a);
    }
}

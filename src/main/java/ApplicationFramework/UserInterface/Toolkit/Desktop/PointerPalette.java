package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** Exhaustive backend palette mapping for {@link WindowPointerShape}. */
public interface PointerPalette<T> {
    /**
     * There is one method per WindowPointerShape constant, so a new shape needs a new method here.
     */
    T getOrdinary();

    T busy();
}

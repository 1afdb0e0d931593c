package ApplicationFramework.UserInterface.Toolkit.Desktop;

/** The desktop's resize and actionable pointer shapes, beside the ordinary and busy ones of {@link PointerPalette}. */
public interface DesktopPointers<T> {
    T getDiagonalResize();

    T getVerticalResize();

    T getHorizontalResize();

    T getActionable();
}

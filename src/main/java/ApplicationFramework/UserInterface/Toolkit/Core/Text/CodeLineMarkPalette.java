package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// Switches over the [CodeLineMark] kinds without depending on their declaration order.
public interface CodeLineMarkPalette<T> {
    /**
     * A kind's dispatch calls its own method, just as HintLineMark calls forHint.
     */
    T forError();

    T forWarning();

    T forInfo();

    T forHint();

    T forPrimary();

    T forSecondary();

    T forMuted();

    T forNone();
}

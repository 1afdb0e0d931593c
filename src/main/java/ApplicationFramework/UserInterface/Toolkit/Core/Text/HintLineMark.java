/*
 * Hint mark kind: dispatch hands back the palette's forHint value, whatever ordinal the instance
 * was created with.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/// The hint mark kind.
final class HintLineMark extends CodeLineMark {
    HintLineMark(final String name, final int ordinal) {
        super(name, ordinal, false, false, 3);
    }

    @Override
    <T> T dispatch(final CodeLineMarkPalette<T> palette) {
        return palette.forHint();
    }
}

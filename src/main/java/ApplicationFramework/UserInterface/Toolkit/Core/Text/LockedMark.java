/*
 * Locked mark: neither highlighted nor removable, severity four, coloured by the palette's primary
 * choice.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class LockedMark extends CodeLineMark {

    LockedMark(String name, int ordinal) {
        super(name, ordinal, false, false, 4);
    }

    @Override
    <T> T dispatch(CodeLineMarkPalette<T> palette) {
        return palette.forPrimary();
    }

}

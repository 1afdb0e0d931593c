/*
 * Mark for added lines: highlighted, removable, severity zero, coloured by the palette's secondary
 * choice.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class AddedMark extends CodeLineMark {

    AddedMark(String name, int ordinal) {
        super(name, ordinal, true, true, 0);
    }

    @Override
    <T> T dispatch(CodeLineMarkPalette<T> palette) {
        return palette.forSecondary();
    }

}

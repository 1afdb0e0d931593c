/*
 * Mark for modified lines: highlighted and removable, severity one, coloured by the palette's
 * muted choice.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class ModifiedMark extends CodeLineMark {

    ModifiedMark(String name, int ordinal) {
        super(name, ordinal, true, true, 1);
    }

    @Override
    <T> T dispatch(CodeLineMarkPalette<T> palette) {
        return palette.forMuted();
    }

}

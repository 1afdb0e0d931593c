/*
 * Breakpoint mark with severity zero, neither highlighted nor removable, coloured by the palette's
 * error choice.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class BreakpointMark extends CodeLineMark {

    BreakpointMark(String name, int ordinal) {
        super(name, ordinal, false, false, 0);
    }

    @Override
    <T> T dispatch(CodeLineMarkPalette<T> palette) {
        return palette.forError();
    }

}

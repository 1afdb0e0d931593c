/*
 * Disabled-breakpoint mark: neither highlighted nor removable, severity one, coloured by the
 * palette's warning choice.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class DisabledBreakpointMark extends CodeLineMark {

    DisabledBreakpointMark(String name, int ordinal) {
        super(name, ordinal, false, false, 1);
    }

    @Override
    <T> T dispatch(CodeLineMarkPalette<T> palette) {
        return palette.forWarning();
    }

}

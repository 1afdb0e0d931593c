/*
 * Error mark: neither highlighted nor removable, severity two, mapped to the palette's info
 * choice.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class ErrorMark extends CodeLineMark {

    ErrorMark(String name, int ordinal) {
        super(name, ordinal, false, false, 2);
    }

    @Override
    <T> T dispatch(CodeLineMarkPalette<T> palette) {
        return palette.forInfo();
    }

}

/*
 * Mark for deleted lines: highlighted but not removable, severity two, mapped to the palette's
 * none choice.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class DeletedMark extends CodeLineMark {

    DeletedMark(String name, int ordinal) {
        super(name, ordinal, true, false, 2);
    }

    @Override
    <T> T dispatch(CodeLineMarkPalette<T> palette) {
        return palette.forNone();
    }

}

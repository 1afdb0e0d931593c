/*
 * Warning underline kind with rank 1; it resolves through the palette's warning method.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class WarningKey extends NameKey {

    WarningKey(String name, int id) {
        super(name, id, 1);
    }

    @Override
    <T> T pick(ObjectValueProvider<T> palette) {
        return palette.warning();
    }
}

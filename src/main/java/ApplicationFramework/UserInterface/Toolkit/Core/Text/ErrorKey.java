/*
 * Error underline kind with rank 0; it resolves through the palette's error method.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class ErrorKey extends NameKey {

    ErrorKey(String name, int id) {
        super(name, id, 0);
    }

    @Override
    <T> T pick(ObjectValueProvider<T> palette) {
        return palette.error();
    }
}

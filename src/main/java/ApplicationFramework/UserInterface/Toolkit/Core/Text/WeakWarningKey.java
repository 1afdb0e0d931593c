/*
 * Weak-warning underline kind with rank 2, resolved through the palette's weakWarning method.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class WeakWarningKey extends NameKey {

    WeakWarningKey(String name, int id) {
        super(name, id, 2);
    }

    @Override
    <T> T pick(ObjectValueProvider<T> palette) {
        return palette.weakWarning();
    }
}

/*
 * Typo underline kind with rank 3, resolved through the palette's typo method.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

final class TypoKey extends NameKey {

    TypoKey(String name, int id) {
        super(name, id, 3);
    }

    @Override
    <T> T pick(ObjectValueProvider<T> palette) {
        return palette.typo();
    }
}

/*
 * Bold weight: it resolves to the palette's bold value, and combining it with any other weight
 * returns bold itself.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Text;

public class BoldWeight extends FontWeight {

    protected BoldWeight(String name, int id) {
        super(name, id);
    }

    @Override
    protected <T> T pick(FontPairSource<T> palette) {
        return palette.bold();
    }

    @Override
    protected FontWeight combineWith(FontWeight other) {
        return this;
    }
}

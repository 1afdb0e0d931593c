package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Kind whose resolve hands back the requested weight as given.
 */
public class TextKind extends FontWeight {

    protected TextKind(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Routes to regular, so the source supplies the result for this kind.
     */
    @Override
    protected <T> T pick(FontPairSource<T> source) {
        return source.regular();
    }

    /**
     * 要求をそのまま返す。<br>
     * Returns the requested value unchanged.
     */
    @Override
    protected FontWeight combineWith(FontWeight weight) {
        return weight;
    }

}

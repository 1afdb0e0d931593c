package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Kind whose resolve hands back the requested weight as given.
 */
public class TextKind extends FontWeight {

    protected TextKind(String name, int ordinal) {
        super(name, ordinal);
    }

    /**
     * Routes to visitTextKind, so the source supplies the result for this kind.
     */
    @Override
    protected <T> T select(FontPairSource<T> source) {
        return source.visitTextKind();
    }

    /**
     * 要求をそのまま返す。<br>
     * Returns the requested value unchanged.
     */
    @Override
    protected FontWeight resolve(FontWeight weight) {
        return weight;
    }

}

package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Source of code underlines and their messages.
 */
public interface CaretStyle {

    CaretStyle NO_OP = new NoUnderlines();

    void forEachUnderline(long start, long end, UnderlineSink sink);

    /**
     * Sources without messages answer every id with an empty sequence.
     */
    default CharSequence messageAt(long id) {
        return "";
    }
}

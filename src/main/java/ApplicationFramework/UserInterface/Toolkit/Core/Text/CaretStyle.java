package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Source of code underlines and their messages.
 */
public interface CaretStyle {

    CaretStyle NO_OP = new NoUnderlines();

    /** {@link #NO_OP} under the names the editor and its collectors use. */
    CaretStyle DEFAULT = NO_OP;

    CaretStyle NONE = NO_OP;

    void forEachUnderline(long start, long end, UnderlineSink sink);

    /**
     * Sources without messages answer every id with an empty sequence.
     */
    default CharSequence messageAt(long id) {
        return "";
    }

    /** {@link #messageAt(long)} under another name. */
    default CharSequence textAt(long id) {
        return messageAt(id);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Text;

/**
 * Reports the width of a text prefix.
 */
public interface WidthFunction {

    /**
     * Returns the width of the prefix with the given length.<br>
     *
     * @param prefixLength prefix length<br>
     *                     prefix length
     * @return the width.<br>
     *         the width.<br>
     */
    int widthAt(int prefixLength);
}

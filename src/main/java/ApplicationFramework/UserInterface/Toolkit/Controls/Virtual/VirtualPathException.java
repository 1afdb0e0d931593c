/*
 * IllegalArgumentException subtype for invalid virtual-tree paths, carrying only a message.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

final class VirtualPathException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    VirtualPathException(String message) {
        super(message);
    }

}

/*
 * Holds one value per SelectionOrigin, chosen by that origin's apply.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface SelectionPalette<T> {

    T pointer();

    T keyboard();

    T semantic();
}

/*
 * Holds one value per SortDirection; each direction's apply returns its matching entry.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface SortDirectionPalette<T> {

    T ascending();

    T descending();
}

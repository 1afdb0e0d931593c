/*
 * Single-method contract; each implementer decides what update() refreshes.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

interface Updatable {

    void update();
}

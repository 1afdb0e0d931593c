/*
 * Supplies the WindowDecorator an implementing object belongs to.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface WindowProvider {
    WindowDecorator getWindow();
}

/*
 * Reports whether trashing is available and supplies the handler that performs it.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface TrashEnvironment {
    boolean isSupported();

    TrashHandler trashHandler();
}

/*
 * A drop session that can also report whether the drop ended in success.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface CompletableDropSession
    extends DropSession {
    void completeDrop(boolean succeeded);
}

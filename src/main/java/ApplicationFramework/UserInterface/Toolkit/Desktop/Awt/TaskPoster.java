/*
 * Accepts a Runnable to be run, by whatever scheduling an implementation chooses.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface TaskPoster {
    void post(Runnable task);
}

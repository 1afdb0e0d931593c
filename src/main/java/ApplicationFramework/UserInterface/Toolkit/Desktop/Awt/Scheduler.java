/*
 * Runs callbacks after a delay and can cancel every pending one.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface Scheduler {
    void schedule(long delayMillis, Callback callback);

    void cancelAll();
}

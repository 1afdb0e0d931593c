/*
 * Lets running work post messages, totals and counts, and ask whether it has finished.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

public interface ProgressReporter {

    void setMessage(String message);

    void begin(String message, long total);

    void setCurrent(long current);

    boolean isFinished();
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Receives errors raised inside the toolkit.
 */
public interface ErrorReporter
{
    /**
     * Reports a throwable together with the given text.
     */
    void report(String routine, Throwable cause);
}

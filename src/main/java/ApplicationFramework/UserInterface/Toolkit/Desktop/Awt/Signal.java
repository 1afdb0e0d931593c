/*
 * A single callback with no arguments, run to report that something happened.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface Signal
    {
    void signal();
    }

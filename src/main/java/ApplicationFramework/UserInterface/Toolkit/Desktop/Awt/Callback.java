/*
 * A deferred unit of work whose boolean result reports whether it succeeded.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface Callback {
    boolean invoke();
}

/*
 * Supplies a DialogProvider through its single method, provide.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

public interface ProviderSource {
    DialogProvider provide();
}

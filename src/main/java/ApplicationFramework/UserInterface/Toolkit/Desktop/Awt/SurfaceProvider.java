/*
 * Single-method source of a PrintController, fetched on demand through getSurface.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

public interface SurfaceProvider {
    PrintController getSurface();
}

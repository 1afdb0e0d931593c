/*
 * Reads one screen pixel's color at global coordinates.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface PixelReader {
    int readPixel(int x, int y);
}

/*
 * Yields a ScaleResult; HardwareAccelerationPolicy passes one to each observation it starts.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface ScaleProbe {
    ScaleResult probe();
}

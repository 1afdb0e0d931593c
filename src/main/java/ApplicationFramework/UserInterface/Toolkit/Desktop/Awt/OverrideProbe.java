/*
 * Supplies the override observation that the resolver checks before platform probing.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface OverrideProbe {
    OverrideObservation probeOverride();
}

/*
 * Supplies the virtual-machine and remote-desktop evidence consulted in automatic mode.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

interface PlatformEvidenceProbe {
    PlatformEvidence probePlatform();
}

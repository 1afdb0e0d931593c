/*
 * Linux variant, which fromName returns for any name not starting with Windows, Mac or Darwin.
 */
package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Models Linux behind {@code OperatingSystem}.
 */
final class LinuxSystem
    extends OperatingSystem
{
    LinuxSystem ()
    {
        super ("LINUX", 2);
    }

    @Override
    public boolean usesCommandModifier ()
    {
        return true;
    }

    @Override
    public boolean isLinux ()
    {
        // Also makes isSupported answer true.
        return true;
    }
}

/*
 * macOS variant, which fromName returns for names starting with Mac or Darwin.
 */
package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Models macOS behind {@code OperatingSystem}.
 */
final class MacOsSystem
    extends OperatingSystem
{
    MacOsSystem ()
    {
        super ("MAC_OS", 1);
    }

    @Override
    public boolean usesCommandModifier ()
    {
        return true;
    }

    @Override
    public String modifierLabel ()
    {
        // Replaces the base Ctrl label, which primaryModifierName also returns.
        return "Command";
    }

    @Override
    public boolean hasMacMenuBar ()
    {
        return true;
    }

    @Override
    public boolean isApple ()
    {
        // Also makes usesCommandKey and isFinderStyle answer true.
        return true;
    }
}

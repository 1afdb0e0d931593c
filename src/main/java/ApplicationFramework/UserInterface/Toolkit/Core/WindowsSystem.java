/*
 * Windows variant, which fromName returns for names starting with Windows; its only override is
 * usesCommandModifier.
 */
package ApplicationFramework.UserInterface.Toolkit.Core;

/**
 * Models Windows behind {@code OperatingSystem}.
 */
final class WindowsSystem
    extends OperatingSystem
{
    WindowsSystem ()
    {
        super ("WINDOWS", 0);
    }

    @Override
    public boolean usesCommandModifier ()
    {
        return true;
    }
}

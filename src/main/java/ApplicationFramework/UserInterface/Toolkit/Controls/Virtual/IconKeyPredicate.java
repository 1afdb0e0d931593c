/*
 * Extends OffsetMapper with a yes-or-no test on a long icon key.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

public interface IconKeyPredicate extends OffsetMapper
{
    boolean test(long iconKey);
}

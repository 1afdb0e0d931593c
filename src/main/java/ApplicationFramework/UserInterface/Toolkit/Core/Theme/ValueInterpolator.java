/*
 * Blends two values of one type by a progress fraction.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Theme;

public interface ValueInterpolator<T>
{
    boolean canInterpolate(T from, T to);


    T interpolate(T from, T to, float progress);
}

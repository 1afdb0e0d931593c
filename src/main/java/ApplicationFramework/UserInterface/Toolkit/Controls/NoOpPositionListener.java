/*
 * Position listener whose callback ignores every event it receives.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpPositionListener implements PositionListener
{
    @Override
    public void onPosition(PositionEvent event)
    {
    }
}

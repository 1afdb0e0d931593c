/*
 * A tap listener whose onTap does nothing, so every tap event is dropped.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

final class NoOpTabLayoutListener implements TapListener {

    @Override
    public void onTap(TapEvent event) {
    }
}

/*
 * Shadow metrics variant whose hasShadow always reports true.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

final class ActiveStatePolicy extends ShadowMetrics {
    ActiveStatePolicy() {
    }

    @Override
    public boolean hasShadow() {
        return true;
    }

}

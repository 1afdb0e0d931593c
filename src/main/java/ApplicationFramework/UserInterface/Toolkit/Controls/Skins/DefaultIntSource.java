/*
 * Maps each RenderVisitor callback to a small Integer code through a named getter: onPushLayer
 * yields 0, onPopLayer, onText, onRaster and onFallback yield 1, and onDefault yields 2.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderVisitor;

final class DefaultIntSource implements RenderVisitor {
    public Integer getStateNone() {
        return 0;
    }

    /**
     * Focus, hover, pressed and checked all return 1, so a caller that compares these codes cannot
     * tell those four states apart.
     */
    public Integer getStateFocus() {
        return 1;
    }

    public Integer getStateHover() {
        return 1;
    }

    public Integer getStatePressed() {
        return 1;
    }

    public Integer getStateChecked() {
        return 1;
    }

    public Integer getStateDisabled() {
        return 2;
    }

    @Override
    public Object onDefault() {
        return getStateDisabled();
    }

    @Override
    public Object onFallback() {
        return getStateChecked();
    }

    @Override
    public Object onRaster() {
        return getStatePressed();
    }

    @Override
    public Object onText() {
        return getStateHover();
    }

    @Override
    public Object onPopLayer() {
        return getStateFocus();
    }

    @Override
    public Object onPushLayer() {
        return getStateNone();
    }
}

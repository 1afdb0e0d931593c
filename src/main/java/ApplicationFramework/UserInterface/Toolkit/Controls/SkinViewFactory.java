package ApplicationFramework.UserInterface.Toolkit.Controls;

/** 從控制項建立其 skin view 的工廠。 */
public interface SkinViewFactory<C extends BaseControl, V> {
    /**
     * Called by ViewSkinFamily.extract only when the control has no view of the wanted type.
     * Returning null makes extract throw.
     */
    V skinView(C control);
}

/*
 * Skin view for an ActionCard that adds getters, each forwarding to one ActionCard getter, on top
 * of the base view's control getters.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

/** Facade 只暴露 ActionCard 的 getters。 */
public final class ControlSkinViewFacade extends ControlSkinView {
    private final ActionCard delegate;

    ControlSkinViewFacade(ActionCard delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    public String getLabel() { return delegate.getName(); }
    public String getTooltip() { return delegate.getTitle(); }
    /**
     * The getter names differ from their targets here: for example, isReadOnly returns
     * getPreviousHost and getIcon returns getBadge.
     */
    public boolean isReadOnly() { return delegate.getPreviousHost(); }
    public ActionTooltip getKind() { return delegate.getTone(); }
    public String getHint() { return delegate.getDetail(); }
    public boolean isSelectable() { return delegate.isSelected(); }
    public String getText() { return delegate.getLabel(); }
    public BadgeSeverity getIcon() { return delegate.getBadge(); }
}

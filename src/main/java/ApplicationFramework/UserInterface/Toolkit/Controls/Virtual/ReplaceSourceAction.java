package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;

/** Swaps in a newer revision of the source. */
final class ReplaceSourceAction extends DeferredTreeAction {
    final VirtualTreeTable owner;
    private final ItemStore replacement;

    ReplaceSourceAction(VirtualTreeTable owner, ItemStore replacement) {
        super();
        this.owner = java.util.Objects.requireNonNull(owner);
        this.replacement = replacement;
    }

    @Override
    protected Outcome computeResult() {
        return owner.replaceSourceNow(replacement);
    }
}

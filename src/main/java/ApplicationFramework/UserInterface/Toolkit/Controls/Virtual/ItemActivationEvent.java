package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Controls.Modifiers;

import java.util.Objects;

/**
 * An item activated in a virtual list, with the modifier keys held. Handlers read the item's key
 * as its key, index or item id; all three name the same value.
 */
public final class ItemActivationEvent {
    private final long key;
    private final Modifiers modifiers;

    public ItemActivationEvent(long key, Modifiers modifiers) {
        this.key = key;
        this.modifiers = Objects.requireNonNull(modifiers, "modifiers");
    }

    public long key() {
        return key;
    }

    public long getKey() {
        return key;
    }

    public long getIndex() {
        return key;
    }

    public long getItemId() {
        return key;
    }

    public Modifiers getModifiers() {
        return modifiers;
    }
}

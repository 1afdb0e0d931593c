/*
 * Collects the settings of an action card through chained setters and passes itself to the
 * ActionCard constructor, which reads the package-private fields directly. Every setter and build
 * first checks a one-shot flag, so once build has run any further call throws
 * IllegalStateException.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.Objects;

public final class ActionCardBuilder {
    final SemanticId semanticId;
    final String semanticName;
    String value = "";
    String hint = "";
    String description = "";
    /**
     * Defaults to false, so a card is disabled unless withEnabled(true) is called.
     */
    boolean enabled;
    BadgeSeverity role = BadgeSeverity.ACCENT;
    ActionTooltip tone = ActionTooltip.DEFAULT;
    Alignment shape = Alignment.DEFAULT;
    ControlSkinInstance<ControlSkinViewFacade> icon;
    ActionHandler action;
    private boolean unbuilt = true;

    ActionCardBuilder(SemanticId semanticId, String semanticName) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
    }

    public ActionCardBuilder withValue(CharSequence value) {
        checkNotBuilt();
        // Text setters reject null and store the argument's toString, so later edits to a mutable
        // argument such as a StringBuilder do not reach the card.
        this.value = Objects.requireNonNull(value, "value").toString();
        return this;
    }

    public ActionCardBuilder withHint(CharSequence hint) {
        checkNotBuilt();
        this.hint = Objects.requireNonNull(hint, "value").toString();
        return this;
    }

    public ActionCardBuilder withDescription(CharSequence description) {
        checkNotBuilt();
        this.description = Objects.requireNonNull(description, "value").toString();
        return this;
    }

    public ActionCardBuilder withEnabled(boolean enabled) {
        checkNotBuilt();
        this.enabled = enabled;
        return this;
    }

    public ActionCardBuilder withRole(BadgeSeverity role) {
        checkNotBuilt();
        this.role = Objects.requireNonNull(role, "value");
        return this;
    }

    public ActionCardBuilder withTone(ActionTooltip tone) {
        checkNotBuilt();
        this.tone = Objects.requireNonNull(tone, "value");
        return this;
    }

    public ActionCardBuilder withShape(Alignment shape) {
        checkNotBuilt();
        this.shape = Objects.requireNonNull(shape, "value");
        return this;
    }

    public ActionCardBuilder withIcon(ControlSkinInstance<ControlSkinViewFacade> icon) {
        checkNotBuilt();
        // Icon and action have no default and stay null unless set; since these setters reject
        // null, only skipping the call leaves them null.
        this.icon = Objects.requireNonNull(icon, "value");
        return this;
    }

    public ActionCardBuilder withAction(ActionHandler action) {
        checkNotBuilt();
        this.action = Objects.requireNonNull(action, "value");
        return this;
    }

    public ActionCard build() {
        checkNotBuilt();
        // Cleared before the card is constructed, so even if the ActionCard constructor throws,
        // this builder cannot be used again.
        unbuilt = false;
        return new ActionCard(this);
    }

    private void checkNotBuilt() {
        if (!unbuilt) {
            throw new IllegalStateException("an action card builder builds once");
        }
    }
}

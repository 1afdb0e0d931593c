package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import java.util.List;
import java.util.Objects;

/**
 * Single-use builder for a {@link RecentList}. Without a removal handler the list has no remove
 * buttons.
 */
public final class RecentListBuilder {
    final SemanticId semanticId;
    final String semanticName;
    final List<ListEntry> items;
    RangeListener activationHandler = RecentList.NO_OP_ACTIVATION_HANDLER;
    RemovalCallback removalHandler;
    String removeButtonName = RecentList.REMOVE_LABEL;
    TextSource emptyText = TextSource.of(RecentList.EMPTY_MESSAGE);
    Alignment tooltip = Alignment.DEFAULT;
    ControlSkinInstance<?> style;
    private boolean open = true;

    RecentListBuilder(SemanticId semanticId, String semanticName, List<ListEntry> items) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.items = RecentList.copyItems(items);
    }

    public RecentListBuilder setActivationHandler(RangeListener value) {
        checkOpen();
        activationHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Turns removal on: each row gets a remove button that reports to this handler. */
    public RecentListBuilder setRemovalHandler(RemovalCallback value) {
        checkOpen();
        removalHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    public RecentListBuilder setRemoveButtonName(String value) {
        checkOpen();
        removeButtonName = RecentList.checkName(value);
        return this;
    }

    public RecentListBuilder setEmptyText(TextSource value) {
        checkOpen();
        emptyText = Objects.requireNonNull(value, "value");
        return this;
    }

    public RecentListBuilder setAlignment(Alignment value) {
        checkOpen();
        tooltip = Objects.requireNonNull(value, "value");
        return this;
    }

    public RecentList build() {
        checkOpen();
        open = false;
        return new RecentList(this);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("recent-list builder is closed");
        }
    }
}

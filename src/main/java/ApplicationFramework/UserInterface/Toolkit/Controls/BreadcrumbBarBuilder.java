package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

/**
 * Single-use builder for a {@link BreadcrumbBar}.
 */
public final class BreadcrumbBarBuilder {
    final SemanticId id;
    final String name;
    final List<BreadcrumbLocation> locations;
    BarEventListener activationHandler = BreadcrumbBar.NO_OP_HANDLER;
    String overflowButtonName = BreadcrumbBar.OVERFLOW_NAME;
    Alignment containerOptions = Alignment.DEFAULT;
    ControlSkinInstance<?> containerSettings;
    private boolean open = true;

    BreadcrumbBarBuilder(SemanticId id, String name, List<BreadcrumbLocation> locations) {
        this.id = Objects.requireNonNull(id, "id");
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.name = name;
        this.locations = BreadcrumbBar.validateLocations(locations);
    }

    public BreadcrumbBarBuilder setListener(BarEventListener value) {
        checkOpen();
        activationHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    public BreadcrumbBarBuilder setOverflowName(String value) {
        checkOpen();
        overflowButtonName = BreadcrumbBar.validateOverflowButtonName(value);
        return this;
    }

    public BreadcrumbBarBuilder setAlignment(Alignment value) {
        checkOpen();
        containerOptions = Objects.requireNonNull(value, "value");
        return this;
    }

    public BreadcrumbBar build() {
        checkOpen();
        open = false;
        return new BreadcrumbBar(this);
    }

    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("breadcrumb-bar builder is closed");
        }
    }
}

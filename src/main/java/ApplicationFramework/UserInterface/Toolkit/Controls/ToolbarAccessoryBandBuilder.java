/*
 * Collects the settings for a toolbar accessory band, with region, accessory and ID fixed at
 * construction and rejected when null. The optional setters replace the ID, set the first trailing
 * item ID and set the initial state, each refusing once the builder is closed. build closes the
 * builder and requires the first trailing ID, so one builder yields at most one band.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

public final class ToolbarAccessoryBandBuilder {
    /**
     * Not final because withSemanticId can replace it while the builder is open.
     */
    SemanticId semanticId;
    final FormattedText nameSpec;
    final MountPoint region;
    final BaseControl accessory;
    /**
     * Fixed to region then accessory; the band passes it to its superclass as its children.
     */
    final List<BaseControl> parts;
    private SemanticId firstTrailingId;
    Alignment initialState = Alignment.DEFAULT;
    /**
     * Cleared by build; every setter and build check it through ensureOpen.
     */
    private boolean open = true;

    ToolbarAccessoryBandBuilder(
            SemanticId semanticId,
            FormattedText nameSpec,
            MountPoint region,
            BaseControl accessory
    ) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.nameSpec = nameSpec;
        this.region = Objects.requireNonNull(region, "toolbarRegion");
        this.accessory = Objects.requireNonNull(accessory, "accessory");
        this.parts = List.of(region, accessory);
    }

    public ToolbarAccessoryBandBuilder withSemanticId(SemanticId value) {
        ensureOpen();
        semanticId = Objects.requireNonNull(value, "value");
        return this;
    }

    public ToolbarAccessoryBandBuilder withFirstTrailingId(SemanticId value) {
        ensureOpen();
        firstTrailingId = Objects.requireNonNull(value, "value");
        return this;
    }

    public ToolbarAccessoryBandBuilder withInitialState(Alignment value) {
        ensureOpen();
        initialState = Objects.requireNonNull(value, "value");
        return this;
    }

    public ToolbarAccessoryBand build() {
        ensureOpen();
        open = false;
        // Assigning through the getter only checks the ID is present; build throws
        // IllegalStateException if it was never set.
        firstTrailingId = getFirstTrailingId();
        return new ToolbarAccessoryBand(this);
    }

    /**
     * Also read by the band's constructor to copy the checked ID.
     */
    final SemanticId getFirstTrailingId() {
        if (firstTrailingId == null) {
            throw new IllegalStateException(
                    "a toolbar accessory band requires a first trailing item ID"
            );
        }
        return firstTrailingId;
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("toolbar-accessory-band builder is closed");
        }
    }
}

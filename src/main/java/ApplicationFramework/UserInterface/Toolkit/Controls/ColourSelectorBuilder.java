/*
 * Single-use builder for a colour selector. The constructor requires a semantic id, a non-blank
 * name and a popup id, and the setters validate each value as it is set. build checks that alpha
 * and the alpha channel agree, then closes the builder so any later call throws.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

public final class ColourSelectorBuilder {
    final SemanticId semanticId;
    final String name;
    final PopupId popupId;
    int colour;
    boolean hasAlpha;
    /**
     * Defaults to fully opaque so a builder without an alpha channel passes the check in build.
     */
    int alpha = 0xFF;
    ValueHandler handler =
            ColourSelector.defaultHandler;

    Alignment mode = Alignment.DEFAULT;

    /**
     * Cleared by build; checkOpen then rejects every setter and a second build.
     */
    private boolean building = true;

    ColourSelectorBuilder(SemanticId semanticId, String name, PopupId popupId) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // A null or whitespace-only name is rejected here, before the popup id is checked.
        if (name == null || name.isBlank()) {
            throw new IllegalArgumentException(
                    "semanticName must not be blank");
        }
        this.name = name;
        this.popupId = Objects.requireNonNull(popupId, "popupId");
    }

    public ColourSelectorBuilder setColour(int colour) {
        checkOpen();
        this.colour = Colours.requireOpaqueRgb(colour);
        return this;
    }

    public ColourSelectorBuilder setHasAlpha(boolean hasAlpha) {
        checkOpen();
        this.hasAlpha = hasAlpha;
        return this;
    }

    public ColourSelectorBuilder setAlpha(int alpha) {
        checkOpen();
        this.alpha = Colours.requireAlpha(alpha);
        return this;
    }

    public ColourSelectorBuilder setHandler(ValueHandler value) {
        checkOpen();
        this.handler = Objects.requireNonNull(value, "value");
        return this;
    }

    public ColourSelectorBuilder setMode(Alignment mode) {
        checkOpen();
        this.mode = Objects.requireNonNull(mode, "value");
        return this;
    }

    public ColourSelector build() {
        checkOpen();
        // The check runs at build time, so setters may be called in any order. For example,
        // setAlpha(0x80) without setHasAlpha(true) fails here, and the builder stays open.
        if (!hasAlpha && alpha != 0xFF) {
            throw new IllegalStateException(
                    "a colour selector's alpha needs its alpha channel");
        }
        building = false;
        return new ColourSelector(this);
    }

    private void checkOpen() {
        if (!building) {
            throw new IllegalStateException(
                    "colour-selector builder is closed");
        }
    }
}

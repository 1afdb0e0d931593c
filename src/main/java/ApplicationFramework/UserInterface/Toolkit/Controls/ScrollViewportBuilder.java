package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.Objects;

/**
 * Builder for {@link ScrollViewport}. Unless set, the content aligns to the start, the rails
 * show when the content overflows, and padding, inset, horizontal scrolling and filling are off.
 */
public final class ScrollViewportBuilder {
    private final SemanticId id;
    private final FormattedText label;
    private final BaseControl content;
    private Alignment alignment = Alignment.START;
    private RailPolicy railPolicy = RailPolicy.WHEN_CONTENT_OVERFLOWS;
    private boolean hasPadding;
    private boolean fillsViewport;
    private ControlSkinInstance<ScrollViewportSkinView> skin;

    ScrollViewportBuilder(SemanticId id, FormattedText label, BaseControl content) {
        this.id = id;
        this.label = Objects.requireNonNull(label, "label");
        this.content = Objects.requireNonNull(content, "content");
    }

    public ScrollViewportBuilder setAlignment(Alignment value) {
        alignment = Objects.requireNonNull(value, "value");
        return this;
    }

    public ScrollViewportBuilder railPolicy(RailPolicy value) {
        railPolicy = Objects.requireNonNull(value, "value");
        return this;
    }

    public ScrollViewportBuilder rails(RailPolicy value) {
        return railPolicy(value);
    }

    /** Keeps a gap between the scroll bar and the content when the padding is positive. */
    public ScrollViewportBuilder padding(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("padding must not be negative: " + value);
        }
        hasPadding = value > 0;
        return this;
    }

    /** Stretches the content to at least the viewport's height. */
    public ScrollViewportBuilder setFillsViewport(boolean value) {
        fillsViewport = value;
        return this;
    }

    public ScrollViewportBuilder setFillHeight(boolean value) {
        return setFillsViewport(value);
    }

    public ScrollViewportBuilder setSkin(ControlSkinInstance<ScrollViewportSkinView> value) {
        skin = Objects.requireNonNull(value, "value");
        return this;
    }

    public ScrollViewportBuilder skin(ControlSkinInstance<ScrollViewportSkinView> value) {
        return setSkin(value);
    }

    public ScrollViewport build() {
        return new ScrollViewport(id, label, new RailBuilder(content), alignment, railPolicy,
                null, 0, new RailOptions(hasPadding, false, false, fillsViewport, null), skin);
    }
}

/*
 * Collects the settings for one ToggleButton2 and builds it once. Content setters fill three slots
 * (plain text or image, rail-style content, icon-and-text content), and build picks one, rejecting
 * conflicting combinations. The initial checked value must be given explicitly, while the handler
 * and style have defaults and an optional label becomes the tooltip. Every setter checks that the
 * builder is still open, so nothing can be changed or reused after build.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.Objects;

public final class ToggleButtonBuilder {
    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId;
    final String semanticName;

    private ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text;
    private ImageSource image;
    private ToggleContent railContent;
    private ToggleContent iconAndTextContent;
    /**
     * Boxed so that an unset value can be told apart from false.
     */
    private Boolean initialChecked;

    /**
     * The default keeps the constructor's non-null handler check satisfied when no handler is set.
     */
    ContentUpdater toggleHandler = ToggleButton2.noOpHandler;
    Alignment style = Alignment.DEFAULT;
    ControlSkinInstance<ToggleControlView> bindings;
    private Choice label;
    /**
     * Cleared by build; every later setter or build call throws.
     */
    private boolean open = true;

    ToggleButtonBuilder(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId, String semanticName) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Blank names are rejected as well as null.
        if (semanticName == null || semanticName.isBlank()) {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
    }

    public ToggleButtonBuilder setText(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource value) {
        ensureOpen();
        text = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Unlike setText, the sequence goes to TextSource.of without a null check here.
     */
    public ToggleButtonBuilder setTextSequence(CharSequence sequence) {
        ensureOpen();
        text = ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource.of(sequence);
        return this;
    }

    public ToggleButtonBuilder setImage(ImageSource value) {
        ensureOpen();
        image = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * setRailContent, setRailImage and setImageAndText all write the same slot, so the last of
     * them called wins.
     */
    public ToggleButtonBuilder setRailContent(ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        ensureOpen();
        railContent = new RailContent(text);
        return this;
    }

    public ToggleButtonBuilder setRailImage(ImageSource image) {
        ensureOpen();
        railContent = new PaddedRasterContent(image);
        return this;
    }

    public ToggleButtonBuilder setImageAndText(ImageSource image, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        ensureOpen();
        railContent = new ImageToggleButton(image, text);
        return this;
    }

    public ToggleButtonBuilder setIconAndText(ImageSource image, ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        ensureOpen();
        iconAndTextContent = new IconAndTextContent(image, text);
        return this;
    }

    public ToggleButtonBuilder setChecked(boolean checked) {
        ensureOpen();
        initialChecked = checked;
        return this;
    }

    public ToggleButtonBuilder setToggleHandler(ContentUpdater value) {
        ensureOpen();
        toggleHandler = Objects.requireNonNull(value, "value");
        return this;
    }

    public ToggleButtonBuilder setStyle(Alignment value) {
        ensureOpen();
        style = Objects.requireNonNull(value, "value");
        return this;
    }

    public ToggleButtonBuilder setBindings(ControlSkinInstance<ToggleControlView> value) {
        ensureOpen();
        bindings = Objects.requireNonNull(value, "value");
        return this;
    }

    public ToggleButtonBuilder setLabel(Choice value) {
        ensureOpen();
        label = Objects.requireNonNull(value, "value");
        return this;
    }

    public ToggleButtonBuilder setLabelSequence(CharSequence sequence) {
        ensureOpen();
        label = Choice.of(sequence);
        return this;
    }

    /**
     * The builder is closed before content is resolved, so a build that throws for conflicting or
     * missing content still leaves the builder unusable.
     */
    public ToggleButton2 build() {
        ensureOpen();
        open = false;
        ToggleContent content = resolveContent();
        boolean checked = resolveChecked();
        ToggleButton2 button = new ToggleButton2(this, content, checked);
        if (label != null) {
            // The label is applied as a tooltip only after construction.
            button.setTooltip(label);
        }
        return button;
    }

    /**
     * Precedence is icon-and-text, then rail content, then plain text or image. For example, rail
     * content plus setText throws, while text alone yields TextToggleContent.
     */
    private ToggleContent resolveContent() {
        if (iconAndTextContent != null) {
            if (railContent != null || text != null || image != null) {
                throw new IllegalStateException("icon-and-text content cannot be combined with rail, text or image content");
            }
            return iconAndTextContent;
        }
        if (railContent != null) {
            if (text != null || image != null) {
                throw new IllegalStateException("rail content cannot be combined with ordinary text or image");
            }
            return railContent;
        }
        boolean textual = text != null;
        // True when both text and image were set or when neither was.
        if (textual == (image != null)) {
            throw new IllegalStateException("a toggle button requires exactly one text or image content value");
        }
        return textual ? new TextToggleContent(text) : new RasterContent(image);
    }

    /**
     * Throws unless setChecked was called, since there is no default checked state.
     */
    private boolean resolveChecked() {
        if (initialChecked == null) {
            throw new IllegalStateException("a toggle button requires an initial checked value");
        }
        return initialChecked.booleanValue();
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("toggle-button builder is closed");
        }
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.List;
import java.util.Objects;

/**
 * A single-use builder for {@link TextLabel}; {@link #build} closes it.
 */
public final class TextLabelBuilder {

    final ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId;
    final FormattedText labelType;
    final ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text;
    Alignment value = Alignment.DEFAULT;
    TextOverflow overflow = TextOverflow.CLIP;
    boolean emphasized;
    ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource[] extraTexts;
    ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> foregroundOverride;
    ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor> backgroundOverride;
    HorizontalAlignment alignmentMode = HorizontalAlignment.LEFT;
    /**
     * Stays null unless setTarget is called, and is passed on unchanged.
     */
    ControlSkinInstance<LabelAccessor> target;
    private boolean open = true;

    TextLabelBuilder(ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId semanticId, FormattedText labelType,
                     ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource text) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Unlike the id and the text, the label type is not null-checked.
        this.labelType = labelType;
        this.text = Objects.requireNonNull(text, "text");
    }

    /** The value alignment passed to the control. */
    public TextLabelBuilder setValueAlign(Alignment value) {
        checkOpen();
        this.value = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Renders the control's primary text in the emphasized weight. */
    public TextLabelBuilder setEmphasized(boolean value) {
        checkOpen();
        this.emphasized = value;
        return this;
    }

    /** How text that does not fit is handled; defaults to {@link TextOverflow#CLIP}. */
    public TextLabelBuilder setOverflow(TextOverflow value) {
        checkOpen();
        this.overflow = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Uses an explicit foreground font slot instead of the emphasized-driven default. */
    public TextLabelBuilder setForeground(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2> value) {
        checkOpen();
        this.foregroundOverride = Objects.requireNonNull(value, "value");
        return this;
    }

    /** Uses an explicit background color slot. */
    public TextLabelBuilder setBackground(ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor> value) {
        checkOpen();
        this.backgroundOverride = Objects.requireNonNull(value, "value");
        return this;
    }

    /** The horizontal placement of the text; defaults to {@link HorizontalAlignment#LEFT}. */
    public TextLabelBuilder setAlignment(HorizontalAlignment value) {
        checkOpen();
        this.alignmentMode = Objects.requireNonNull(value, "value");
        return this;
    }

    /** The control-skin instance to bind to. */
    public TextLabelBuilder setTarget(ControlSkinInstance<LabelAccessor> value) {
        checkOpen();
        this.target = Objects.requireNonNull(value, "value");
        return this;
    }

    /**
     * Adds extra texts measured alongside the primary text, so the label takes the width
     * of the widest; an empty list clears them.
     */
    public TextLabelBuilder setExtraTexts(List<String> texts) {
        checkOpen();
        // List.copyOf throws on a null list or a null element and takes a snapshot, so later edits
        // to the caller's list have no effect.
        List<String> copy = List.copyOf(texts);
        if (copy.isEmpty()) {
            // Stored as null rather than an empty array, which measureCore reads as no extra
            // texts.
            extraTexts = null;
            return this;
        }
        ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource[] composed = new ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource[copy.size()];
        for (int i = 0; i < composed.length; i++) {
            composed[i] = TextSource.of(copy.get(i));
        }
        this.extraTexts = composed;
        return this;
    }

    /** Builds the label and closes this builder. */
    public TextLabel build() {
        checkOpen();
        // The builder is closed before the constructor runs, so a throwing constructor still
        // leaves it spent.
        open = false;
        return new TextLabel(this);
    }

    /**
     * Every setter and build call this, so after build they all throw IllegalStateException.
     */
    private void checkOpen() {
        if (!open) {
            throw new IllegalStateException("label builder is closed");
        }
    }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/**
 * Configures an {@link AppearancePresetControl}.
 *
 * <p>A builder builds once; after {@link #build()} every setter and a second build fail.
 */
public final class AppearancePresetShelfBuilder {

    final SemanticId semanticId;
    final String semanticName;
    final List<LabelSource> presets;
    final String selectedPresetName;
    /**
     * Unset options keep these defaults. Both are non-null, so the spec never has to check.
     */
    AppearanceVocabulary vocabulary = AppearanceVocabulary.getDefault();
    CommonProperties valueListener = new NoOpPresetValueListener();
    private boolean open = true;

    AppearancePresetShelfBuilder(SemanticId semanticId, String semanticName, List<LabelSource> presets,
                                 String selectedPresetName) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.semanticName = Objects.requireNonNull(semanticName, "semanticName");
        // Copies the list, so later changes by the caller do not reach the shelf. List.copyOf also
        // rejects null elements.
        this.presets = List.copyOf(Objects.requireNonNull(presets, "presets"));
        int count = this.presets.size();
        // An empty list is rejected. 256 presets pass; 257 do not.
        if (count < 1 || count > 256) {
            throw new IllegalArgumentException(
                "an appearance preset shelf offers 1 to 256 presets, not " + count);
        }
        // Only non-null here. Whether the name is one of the presets is checked when the spec is
        // built.
        this.selectedPresetName = Objects.requireNonNull(selectedPresetName, "selectedPresetName");
    }

    /** Supply the names the shelf shows; the default set is English. */
    public AppearancePresetShelfBuilder withVocabulary(AppearanceVocabulary vocabulary) {
        ensureOpen();
        this.vocabulary = Objects.requireNonNull(vocabulary, "vocabulary");
        return this;
    }

    /** Set the consumer bound as the value listener. */
    public AppearancePresetShelfBuilder withValueListener(CommonProperties valueListener) {
        ensureOpen();
        this.valueListener = Objects.requireNonNull(valueListener, "value");
        return this;
    }

    /**
     * Build the appearance preset control.
     *
     * @return a configured appearance preset shelf
     */
    public AppearancePresetControl build() {
        ensureOpen();
        // Closed before the spec runs, so a build that throws on a duplicate or unknown selected
        // name still closes this builder. A retry needs a new builder.
        open = false;
        AppearancePresetShelfSpec spec = new AppearancePresetShelfSpec(this);
        return new AppearancePresetControl(spec);
    }

    private void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("appearance preset shelf builder is closed");
        }
    }
}

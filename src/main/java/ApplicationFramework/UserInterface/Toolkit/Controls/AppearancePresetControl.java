package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A labelled selector offering one of a fixed set of appearance presets.
 */
public final class AppearancePresetControl extends ContainerElement {

    private static final String PRESETS_KEY = "presets";
    private static final String OPTION_KEY = "option";

    private final NaturalWidthRow host;
    private final FixedChoiceSelector shelfView;
    private final List<LabelSource> presets;
    private final Map<SemanticId, String> presetNameByKey;
    private final Map<String, SemanticId> presetKeyByName;
    private final AppearanceVocabulary vocabulary;
    /**
     * Guards the read, compare and replace of lastBinding in bindValue, so two concurrent binds
     * cannot interleave.
     */
    private final Object lock = new Object();
    private PresetChoiceBinding lastBinding;

    AppearancePresetControl(AppearancePresetShelfSpec spec) {
        super(spec.semanticId, spec.semanticName, spec.host, Role.CONTAINER, Alignment.FILL, null);
        this.host = spec.host;
        this.shelfView = spec.shelfView;
        this.presets = spec.presets;
        this.presetNameByKey = spec.keyToName;
        this.presetKeyByName = spec.nameToKey;
        this.vocabulary = spec.vocabulary;
        this.lastBinding = spec.valueBinding;
    }

    /** Start configuring a shelf of the given presets under the semantic id and label, showing the named preset selected. */
    public static AppearancePresetShelfBuilder newBuilder(SemanticId semanticId, String semanticName,
                                                          List<LabelSource> presets, String selectedPresetName) {
        return new AppearancePresetShelfBuilder(semanticId, semanticName, presets, selectedPresetName);
    }

    /** The shelf of appearance presets, the parent every preset option lives under. */
    public static SemanticId presetShelf(SemanticId shelf) {
        Objects.requireNonNull(shelf, "shelf");
        // Every preset option nests under this id, and the selector itself is keyed by it.
        // Changing the key moves every option id too.
        return shelf.appendPrivate(PRESETS_KEY);
    }

    /** The preset-option id for the named preset under the given shelf. */
    public static SemanticId presetOption(SemanticId shelf, String presetName) {
        String name = Objects.requireNonNull(presetName, "presetName");
        // For example, presetOption(s, "dark") is presetShelf(s), then "option", then "dark". The
        // spec builds its maps from these ids, so lookups by name and by key agree.
        return presetShelf(shelf).appendPrivate(OPTION_KEY).appendPrivate(name);
    }

    /** The presets the shelf offers. */
    public List<LabelSource> getPresets() {
        return presets;
    }

    /** The names the shelf shows. */
    public AppearanceVocabulary getVocabulary() {
        return vocabulary;
    }

    /**
     * The selected preset's name.
     *
     * @return the preset name, or {@code null} if the selected option is none of the presets
     */
    public String getSelectedPresetName() {
        // A selected key that is not one of this shelf's option ids finds no entry and yields
        // null.
        SemanticId selectedKey = shelfView.getSelectedOptionId();
        return presetNameByKey.get(selectedKey);
    }

    /**
     * Select the named preset.
     *
     * @throws IllegalArgumentException if the name matches no preset of the shelf
     */
    public UiFuture<Long> writeAndGetTimestamp(String value) {
        String name = Objects.requireNonNull(value, "value");
        // An unknown name throws before the selector is touched, so the selection stays as it was.
        SemanticId optionKey = presetKeyByName.get(name);
        if (optionKey == null) {
            throw new IllegalArgumentException(
                "the appearance preset shelf " + semanticId() + " offers no preset named " + name);
        }
        return shelfView.bindSelectedOption(optionKey);
    }

    /** Bind the selector to the consumer that receives an intent for each selected preset. */
    public UiFuture<Long> bindValue(CommonProperties value) {
        CommonProperties target = Objects.requireNonNull(value, "value");
        synchronized (lock) {
            // A consumer that is the same object (identity, not equals) keeps the existing intent.
            // Any other consumer gets a new one over the same key-to-name map.
            PresetChoiceBinding intent = lastBinding;
            if (intent.value() != target) {
                intent = new PresetChoiceBinding(presetNameByKey, target);
            }
            UiFuture<Long> result = shelfView.setSelectionHandler(intent);
            // Recorded only after setSelectionHandler returns, so a throwing bind leaves the
            // previous binding in place.
            lastBinding = intent;
            return result;
        }
    }

    /** A semantic root only while the hosted row is visible and is one itself. */
    @Override
    public boolean isSemanticRoot() {
        // A hidden row makes this control stop being a semantic root, even if the row would
        // otherwise be one.
        return host.effectiveVisibility().isVisible() && host.isSemanticRoot();
    }

    @Override
    protected boolean hasCustomMeasure() {
        return true;
    }

    /** Hit testing is left to the hosted row. */
    @Override
    boolean hitsSelf(int x, int y) {
        return false;
    }

    @Override
    protected Size measureContent(LayoutContext context, Constraints c) {
        // An unmeasurable row takes no space, not a stale size.
        if (!host.isMeasurable(context)) {
            return c.sizeOf(0L, 0L);
        }
        Size size = host.measureWithin(context, c);
        return c.sizeOf((long) size.width(), (long) size.height());
    }

    @Override
    protected void onArrange(LayoutContext context) {
        // A hidden row has its bounds cleared instead of keeping the last arranged rectangle.
        if (!host.effectiveVisibility().isVisible()) {
            host.clearBounds();
            return;
        }
        Rect bounds = getBounds();
        // The row fills this control's whole bounds.
        host.arrange(bounds, context);
    }
}

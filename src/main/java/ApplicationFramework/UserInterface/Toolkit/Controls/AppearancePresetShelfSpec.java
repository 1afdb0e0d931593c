/*
 * Turns a builder's settings into the parts an appearance preset shelf needs. Each preset gets an
 * option id under the shelf id, a tab, and an entry in two maps linking option id and preset key
 * both ways, and a repeated key stops construction. The selected name must then resolve through
 * those maps. A FixedChoiceSelector is then built with that option selected and a
 * PresetChoiceBinding over the id-to-name map, and a NaturalWidthRow holds a text label followed
 * by that selector.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The validated parts of an appearance preset shelf: its {@link FixedChoiceSelector}, preset registry, and value binding.
 */
final class AppearancePresetShelfSpec {

    final SemanticId semanticId;
    final String semanticName;
    final List<LabelSource> presets;
    final Map<SemanticId, String> keyToName;
    final Map<String, SemanticId> nameToKey;
    final AppearanceVocabulary vocabulary;
    final PresetChoiceBinding valueBinding;
    final FixedChoiceSelector shelfView;
    final NaturalWidthRow host;

    AppearancePresetShelfSpec(AppearancePresetShelfBuilder builder) {
        this.semanticId = builder.semanticId;
        this.semanticName = builder.semanticName;
        this.presets = builder.presets;
        this.vocabulary = builder.vocabulary;

        int count = presets.size();
        ArrayList<TabItem> tabs = new ArrayList<>(count);
        HashMap<SemanticId, String> keyToName = new HashMap<>();
        HashMap<String, SemanticId> nameToKey = new HashMap<>();
        for (LabelSource preset : presets) {
            String name = preset.key();
            // Checked before either map is written, so a second preset with key "dark" throws here
            // instead of overwriting the first mapping.
            if (nameToKey.containsKey(name)) {
                throw new IllegalArgumentException(
                    "an appearance preset shelf offers each preset once: " + name);
            }
            SemanticId optionKey = AppearancePresetControl.presetOption(semanticId, name);
            String label = preset.label();
            tabs.add(TabItem.of(optionKey, label, label, true));
            keyToName.put(optionKey, name);
            nameToKey.put(name, optionKey);
        }
        this.keyToName = Map.copyOf(keyToName);
        this.nameToKey = Map.copyOf(nameToKey);
        // Read from the copied map after every tab exists, so a selected name outside the presets
        // fails here rather than in the selector builder.
        SemanticId selectedKey = this.nameToKey.get(builder.selectedPresetName);
        if (selectedKey == null) {
            throw new IllegalArgumentException("an appearance preset shelf shows one of its presets, not "
                + builder.selectedPresetName);
        }

        String selectLabel = vocabulary.getSelectAppearance();
        // This is the same id that presetOption nests every option under, so each option id is a
        // child of the selector's own id.
        SemanticId shelfKey = AppearancePresetControl.presetShelf(semanticId);
        FixedChoiceSelectorBuilder shelfBuilder = FixedChoiceSelector.builderWithPopupId(
            shelfKey, selectLabel, PopupId.of(shelfKey, "choices"), tabs);
        shelfBuilder.withSelectedOption(selectedKey);
        // The control keeps this binding as its last one and reuses it in bindValue while the
        // listener passed there is the same object.
        this.valueBinding = new PresetChoiceBinding(this.keyToName, builder.valueListener);
        shelfBuilder.withSelectionHandler(this.valueBinding);
        this.shelfView = shelfBuilder.build();
        this.host = NaturalWidthRow
            .builderFor(List.of(
                TextLabel.builder(TextSource.of(selectLabel)).build(),
                shelfView
            ))
            .build();
    }
}

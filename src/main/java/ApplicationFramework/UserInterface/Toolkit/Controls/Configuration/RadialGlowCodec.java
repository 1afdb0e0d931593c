/*
 * Handles one numbered light effect within a theme section. read parses a child node of eleven
 * required fields into a LayoutSettings, and write puts that value into the record's effects list
 * at this option's index. addTo publishes one editable entry per field, each backed by a slot that
 * reads the same index from the effects list. Reading checks keys, then presence and ranges field
 * by field, and each failure reports the node or field path involved.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.ArgbColor;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Gradient;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutSettings;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class RadialGlowCodec extends ConfigOption {

    /**
     * These are the keys read below and the fields of the eleven slots built in addTo; the set
     * goes to requireKnownKeys before any field is read.
     */
    private static final Set<String> radialKeys = Set.of("center-color", "middle-color", "edge-color", "middle-stop-percent", "center-x-percent", "center-y-percent", "radius-percent", "horizontal-drift-percent", "vertical-drift-percent", "phase-degrees", "breathing-percent");

    RadialGlowCodec(String lightName, int lightIndex) {
        super(lightName, lightIndex);
    }

    @Override
    int getFlags() {
        // One more than the index, so the effect at index 0 reports 1.
        return getIndex()+1;
    }

    LayoutSettings readRadial(ConfigReader reader, ConfigNode parent, String key, String path) {
        var node = reader.childNode(parent, key, path);
        reader.requireKnownKeys(node, radialKeys, path);
        final var center = readColor(reader, node, "center-color", path);
        final var middle = readColor(reader, node, "middle-color", path);
        final var edge = readColor(reader, node, "edge-color", path);
        // Middle stop 1 to 99, radius 1 to 100 and phase 0 to 359 are the same bounds their slots
        // offer for editing.
        final var middleStop = readRangedInt(reader, node, "middle-stop-percent", path, 1, 99);
        final var centerX = readRangedInt(reader, node, "center-x-percent", path, 0, 100);
        final var centerY = readRangedInt(reader, node, "center-y-percent", path, 0, 100);
        final var radius = readRangedInt(reader, node, "radius-percent", path, 1, 100);
        final var horizontalDrift = readRangedInt(reader, node, "horizontal-drift-percent", path, 0, 100);
        final var verticalDrift = readRangedInt(reader, node, "vertical-drift-percent", path, 0, 100);
        final var phase = readRangedInt(reader, node, "phase-degrees", path, 0, 359);
        final var breathing = readRangedInt(reader, node, "breathing-percent", path, 0, 100);
        // The field checks have passed, but the Gradient and LayoutSettings constructors can still
        // throw IllegalArgumentException. It is rewrapped with the node path so the message points
        // at this effect.
        try {
            final var gradient = new Gradient(center, middle, edge, middleStop);
            return new LayoutSettings(gradient, centerX, centerY, radius, horizontalDrift, verticalDrift, phase, breathing);
        } catch (IllegalArgumentException failure) {
            throw ConfigErrors.wrap(reader.messageAt(path, ConfigErrors.messageOf(failure)), failure);
        }
    }

    void storeRadial(RecordState record, LayoutSettings value) {
        final int index = getIndex();
        final List<LayoutSettings> effects = record.effects;
        final int size = effects.size();
        // Effects are stored by index, so the previous one has to exist already.
        if (index > size) {
            {
                {
                    // With two effects stored, writing index 3 fails here with arguments 4 and 3,
                    // because index 2 is not filled yet.
                    throw ConfigErrors.error(ThemeProblemKind.LIGHT_PREDECESSOR, index+1, index);
                }
            }
        } else {
            if (index == size) {
                // An index equal to the size appends, for example index 2 onto a two-element list.
                effects.add(value);
            } else {
                // A lower index replaces the effect already there, so writing the same index twice
                // keeps the later value.
                effects.set(index, value);
            }
        }
    }

    @Override
    void addTo(String section, ThemeKey light, RecordSchema schema, List entries) {
        final var name = getName();
        final var index = getIndex();
        final SettingSlot centerColor = new CenterColorSlot(index);
        final SettingSlot middleColor = new MiddleColorSlot(index);
        final SettingSlot edgeColor = new EdgeColorSlot(index);
        final SettingSlot middleStop = new MiddleStopPercentSlot(index);
        final SettingSlot centerX = new CenterXPercentSlot(index);
        final SettingSlot centerY = new CenterYPercentSlot(index);
        final SettingSlot radius = new RadiusPercentSlot(index);
        final SettingSlot horizontalDrift = new HorizontalDriftConfiguration(index);
        final SettingSlot verticalDrift = new VerticalDriftConfig(index);
        final SettingSlot phase = new PhaseDegreesSlot(index);
        final SettingSlot breathing = new BreathingPercentSlot(index);
        // The order matches the read order in readRadial: the three colors first, then the eight
        // integers.
        final List<? extends SettingSlot> slots = List.of(centerColor, middleColor, edgeColor, middleStop, centerX, centerY, radius, horizontalDrift, verticalDrift, phase, breathing);
        // All paths are built first so that every entry can be given the complete list of its
        // eleven sibling paths.
        final var effectPaths = new ArrayList<List<String>>();
        for (var slot : slots) {
            var slotPath = List.of(section, name, slot.key);
            effectPaths.add(slotPath);
        }
        for (int i = 0; i < slots.size(); i ++ ) {
            var slot = slots.get(i);
            var path = effectPaths.get(i);
            var kind = slot.defaultValue();
            var renderer = ConfigOption.keyed(light, schema, slot);
            var item = new ConfigOptionSpec(path, light, kind, renderer, effectPaths);
            entries.add(item);
        }
    }

    private static ArgbColor readColor(ConfigReader reader, ConfigNode parent, String key, String path) {
        var color = reader.colorAt(parent, key, path+"."+key);
        if (color == null) {
            // A missing color is reported at the node path with the field key, not at the full
            // field path passed to colorAt.
            throw reader.errorAt(path, ThemeProblemKind.MISSING_LIGHT_FIELD, key);
        }
        return color;
    }

    private static int readRangedInt(ConfigReader reader, ConfigNode parent, String key, String path, int min, int max) {
        var name = path+"."+key;
        // No fallback is passed, so a null result is what marks the field as absent.
        var noDefault = (Integer) null;
        var value = reader.intAt(parent, key, name, noDefault);
        if (value == null) {
            throw reader.errorAt(path, ThemeProblemKind.MISSING_LIGHT_FIELD, key);
        }
        if (value < min || value > max) {
            // An out-of-range value is reported at the full field path with the allowed bounds;
            // for example, phase-degrees 400 is reported against 0 and 359.
            throw reader.errorAt(name, ThemeProblemKind.INTEGER_RANGE, min, max);
        }
        return value;
    }

    @Override
    void write(RecordState record, Object value) {
        storeRadial(record, (LayoutSettings) value);
    }

    @Override
    Object read(ConfigReader reader, ConfigNode parent, String key, String path) {
        return readRadial(reader, parent, key, path);
    }

}

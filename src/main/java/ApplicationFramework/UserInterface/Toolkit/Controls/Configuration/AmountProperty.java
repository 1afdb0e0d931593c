package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import java.util.List;
import java.util.Set;

/// Parses an amount-list property into a [ToneWash] value. A wash stores two amounts: quiet-amount and strong-amount.
/// Both are required. If strong-amount is less than quiet-amount, a [ThemeProblemKind#WASH_ORDER] error is thrown.
/// The property has two options in the document and writes a floating-point string for each one.
///
final class AmountProperty
        extends ConfigProperty<ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash> {

    /// Recognised sub-keys in a wash value node
    private static final Set<String> amountKeys = Set.of("quiet-amount", "strong-amount");

    /// Binds an amount property to a [ToneWash]-valued theme key.
    ///
    /// @param name the property key
    /// @param key  the theme token this property controls
    ///
    AmountProperty(String name,
                   ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeKey<ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash> key) {
        super(name, key);
    }

    @Override
    ConfigErrors defaultValue() {
        return ConfigErrors.of(ThemeProblemKind.WASH_KIND);
    }

    /// Parses a wash node containing `quiet-amount` and `strong-amount`.
    /// Both sub-keys are required; a missing one raises [ThemeProblemKind#WASH_TOGETHER].
    /// If `strong-amount` is below `quiet-amount`, a [ThemeProblemKind#WASH_ORDER] error is thrown.
    ///
    @Override
    void parseInto(ConfigReader r, ConfigNode parent, String path, String key,
                   List<ConfigRule<?>> into) {
        String name = getName();
        ConfigNode node = r.childNode(parent, name, path);
        // Unknown sub-keys are rejected before either amount is read.
        r.checkKeys(node, amountKeys, path);
        Float quiet = r.readFloat(node, "quiet-amount", path + ".quiet-amount");
        String strongPath = path + ".strong-amount";
        Float strong = r.readFloat(node, "strong-amount", strongPath);
        // This check must come before the comparison below, because unboxing a null Float there
        // would throw NullPointerException. The error is reported at the wash path, not at the
        // missing sub-key.
        if (quiet == null || strong == null) {
            throw r.error(path, ThemeProblemKind.WASH_TOGETHER);
        }
        // Equal amounts pass, so a wash with the same quiet and strong amount is valid. Only a
        // strictly smaller strong amount fails, and that error is reported at the strong-amount
        // path.
        if (strong < quiet) {
            throw r.error(strongPath, ThemeProblemKind.WASH_ORDER);
        }
        addEntry(into, name, ConfigValue.constant(
                new ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash(quiet, strong)),
                r, path, key);
    }

    /// Adds two specs: one per sub-key (`quiet-amount`, `strong-amount`), each with the full list of related paths.
    @Override
    void addSpecs(List<ConfigOptionSpec> into) {
        String name = getName();
        var key = getKey();
        List<String> quietPath = List.of(name, "quiet-amount");
        List<String> strongPath = List.of(name, "strong-amount");
        // Both options share this one list, so each option also carries the path of its sibling
        // sub-key.
        List<List<String>> paths = List.of(quietPath, strongPath);
        // The flag picks which amount is rendered: false reads the quiet amount and true reads the
        // strong one. It must agree with the option's own path.
        into.add(new ConfigOptionSpec(quietPath, key, ValueKind.opacity(),
                new AmountValueSource(key, false), paths));
        into.add(new ConfigOptionSpec(strongPath, key, ValueKind.opacity(),
                new AmountValueSource(key, true), paths));
    }

    /// Wraps the wash value as-is.
    @Override
    ConfigValue<ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash> toValue(
            ApplicationFramework.UserInterface.Toolkit.Core.Theme.ToneWash value,
            String name) {
        return ConfigValue.constant(value);
    }
}

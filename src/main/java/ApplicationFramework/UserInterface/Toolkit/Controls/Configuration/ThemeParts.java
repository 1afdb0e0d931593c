package ApplicationFramework.UserInterface.Toolkit.Controls.Configuration;

import ApplicationFramework.UserInterface.Toolkit.Controls.ControlState;
import ApplicationFramework.UserInterface.Toolkit.Controls.SkinFamily;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeFlags;

import java.util.List;
import java.util.Map;

/**
 * What a style starts from before its own layers apply: its family's tag and family, the flags,
 * the rules, the earlier rules each rule overrides, the state rules and the seeds of the family
 * defaults or of the resolved parent style.
 */
record ThemeParts(
        String skinName,
        SkinFamily<?> family,
        ThemeFlags flags,
        List<ConfigRule<?>> rules,
        Map<ConfigRule<?>, List<ConfigRule<?>>> stateRules,
        Map<ControlState, List<ConfigRule<?>>> states,
        Map<String, PropertySource> properties) {
}

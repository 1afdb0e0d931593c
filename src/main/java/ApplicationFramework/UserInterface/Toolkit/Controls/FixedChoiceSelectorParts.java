package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.List;
import java.util.Objects;

/**
 * Constructor arguments for {@link FixedChoiceSelector}, checked before its super call: the
 * options, the selected option and the IDs of the popup's surface, viewport and option column.
 * The popup can open only while some option is enabled.
 */
final class FixedChoiceSelectorParts {
    final SemanticId semanticId;
    final String name;
    final PopupId popupId;
    final SemanticId popupSurfaceId;
    final SemanticId popupViewportId;
    final SemanticId popupOptionsId;
    final List<TabItem> options;
    final SemanticId selectedOptionId;
    final boolean popupEnabled;

    /**
     * @throws IllegalArgumentException when the options are empty, too many or hold no option with
     *         the selected ID
     */
    FixedChoiceSelectorParts(SemanticId semanticId, String name, PopupId popupId,
            List<TabItem> options, SemanticId selectedOptionId) {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        this.name = Objects.requireNonNull(name, "semanticName");
        this.popupId = Objects.requireNonNull(popupId, "popupId");
        this.popupSurfaceId = semanticId.appendPrivate("choicesPopup");
        this.popupViewportId = semanticId.appendPrivate("choicesViewport");
        this.popupOptionsId = semanticId.appendPrivate("choicesOptions");
        this.options = FixedChoiceSelector.buildOptions(semanticId, name, options,
                popupSurfaceId, popupViewportId, popupOptionsId);
        this.selectedOptionId = FixedChoiceSelector.requireOptionId(this.options, selectedOptionId,
                "selectedOptionId");
        this.popupEnabled = FixedChoiceSelector.hasEnabledOption(this.options);
    }
}

/*
 * Collects the arguments for a FixedChoiceSelector. The constructor checks the required ids, name,
 * popup id and options, and chainable setters supply the initial selection, handler, style and
 * skin factory. build() works once: it closes the builder, requires an initial selected id,
 * bundles the values into FixedChoiceSelectorParts and calls the package-private constructor.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import java.util.List;
import java.util.Objects;

public final class FixedChoiceSelectorBuilder
{
    private final SemanticId semanticId;
    private final String semanticName;
    private final PopupId popupId;
    private final List<TabItem> options;
    private SemanticId selectedOptionId;
    /**
     * Defaults to the shared handler that ignores events.
     */
    private StepEventListener selectionHandler = FixedChoiceSelector.DEFAULT_HANDLER;
    private Alignment style = Alignment.DEFAULT;
    /**
     * Stays null unless withPopupFactory is called, and is then passed as null to the constructor.
     */
    private ControlSkinInstance<FixedChoiceSelectorView> popupFactory;
    /**
     * Cleared by build(); after that, every setter and build() itself throw IllegalStateException.
     */
    private boolean building = true;

    FixedChoiceSelectorBuilder(
        SemanticId semanticId, String semanticName,
        PopupId popupId, List<TabItem> options)
    {
        this.semanticId = Objects.requireNonNull(semanticId, "semanticId");
        // Null and blank names are rejected, so a whitespace-only name fails too.
        if (semanticName == null || semanticName.isBlank())
        {
            throw new IllegalArgumentException("semanticName must not be blank");
        }
        this.semanticName = semanticName;
        this.popupId = Objects.requireNonNull(popupId, "popupId");
        // Copied, so later changes to the caller's list are not seen; List.copyOf throws on null
        // elements.
        this.options = List.copyOf(Objects.requireNonNull(options, "options"));
    }

    public FixedChoiceSelectorBuilder withSelectedOption(SemanticId selectedOptionId)
    {
        ensureBuilding();
        // Only nullness is checked here; whether the id is among the options is not checked in
        // this method.
        this.selectedOptionId = Objects.requireNonNull(selectedOptionId, "value");
        return this;
    }

    public FixedChoiceSelectorBuilder withSelectionHandler(StepEventListener selectionHandler)
    {
        ensureBuilding();
        this.selectionHandler = Objects.requireNonNull(selectionHandler, "value");
        return this;
    }

    public FixedChoiceSelectorBuilder withStyle(Alignment style)
    {
        ensureBuilding();
        this.style = Objects.requireNonNull(style, "value");
        return this;
    }

    public FixedChoiceSelectorBuilder withPopupFactory(
        ControlSkinInstance<FixedChoiceSelectorView> popupFactory)
    {
        ensureBuilding();
        this.popupFactory = Objects.requireNonNull(popupFactory, "value");
        return this;
    }

    public FixedChoiceSelector build()
    {
        ensureBuilding();
        // The builder is closed before the selection check, so a build that throws for a missing
        // selection still leaves the builder unusable.
        building = false;
        SemanticId selectedId = requireSelectedOptionId();

        FixedChoiceSelectorParts parts = new FixedChoiceSelectorParts(
            semanticId, semanticName, popupId, options, selectedId);
        return new FixedChoiceSelector(
            parts, selectionHandler, style, popupFactory);
    }

    private SemanticId requireSelectedOptionId()
    {
        if (selectedOptionId == null)
        {
            throw new IllegalStateException(
                "a fixed-choice selector requires an initial selected-option ID");
        }
        return selectedOptionId;
    }

    private void ensureBuilding()
    {
        if (!building)
        {
            throw new IllegalStateException("fixed-choice-selector builder is closed");
        }
    }
}

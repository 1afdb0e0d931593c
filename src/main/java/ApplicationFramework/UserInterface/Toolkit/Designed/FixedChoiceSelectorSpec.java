/*
 * Describes the fixed-choice-selector design, whose options come from the application-filled
 * options property or, when that array is empty, from its ChoiceOptionDesign children built as
 * TabItems. validate checks the accessible name, the selected index against whichever option
 * source applies, and that option identities are unique. build picks the same source and selects
 * by index. applyProperties later pushes child labels into the live selector only when the
 * children are the option source.
 */
package ApplicationFramework.UserInterface.Toolkit.Designed;

import ApplicationFramework.UserInterface.Toolkit.Controls.Alignment;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelector;
import ApplicationFramework.UserInterface.Toolkit.Controls.FixedChoiceSelectorBuilder;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupId;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepEvent;
import ApplicationFramework.UserInterface.Toolkit.Controls.StepEventListener;
import ApplicationFramework.UserInterface.Toolkit.Controls.TabItem;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class FixedChoiceSelectorSpec extends ControlDesign<FixedChoiceSelector> {
    private static final TabItem[] EMPTY_OPTIONS = new TabItem[0];
    private static final ValueType<TabItem[]> OPTIONS_TYPE = ValueType.javaOnly("choice options", TabItem[].class);
    public static final Property<FixedChoiceSelector, TabItem[]> options = Property.of("options", OPTIONS_TYPE,
            EMPTY_OPTIONS, "Behaviour", "Options", "Application-filled options.");
    /**
     * Compared by reference in build: only this exact instance selects the builder without an
     * explicit popup id.
     */
    private static final PopupId DEFAULT_POPUP = new PopupId("designedChoiceDefault");
    private static final ValueType<PopupId> POPUP_TYPE = ValueType.javaOnly("choice popup", PopupId.class);
    public static final Property<FixedChoiceSelector, PopupId> popup = Property.of("popup", POPUP_TYPE,
            DEFAULT_POPUP, "Behaviour", "Popup", "Application popup identity.");
    /**
     * Indexes run from 0 to 0x7FFF_FFFF, so the cast to int in build cannot overflow.
     */
    private static final ValueType<Long> INDEX_TYPE = RangeType.of(0L, 0x7FFF_FFFFL);
    public static final Property<FixedChoiceSelector, Long> selectedIndex = Property.of("selected-index", INDEX_TYPE,
            0L, "Behaviour", "Selected index", "Initially selected option.");
    /**
     * Sentinel default: build attaches a selection handler only when the property holds something
     * other than this instance.
     */
    private static final StepEventListener NO_OP_HANDLER = new NoOpSelectorCallback();
    private static final ValueType<StepEventListener> HANDLER_TYPE = ValueType.handler(
            "FixedChoiceSelector callback", StepEventListener.class, StepEvent.class);
    public static final Property<FixedChoiceSelector, StepEventListener> handler = Property.of("handler", HANDLER_TYPE,
            NO_OP_HANDLER, "Behaviour", "Callback", "Java-owned value callback.");

    private FixedChoiceSelectorSpec() {
        super("fixed-choice-selector", FixedChoiceSelector.class, 1, 256,
                withCommonProperties(options, popup, selectedIndex, handler));
    }
    public static final FixedChoiceSelectorSpec INSTANCE = new FixedChoiceSelectorSpec();
    @Override protected void validate(BuildContext context) {
        context.check(!context.name().isBlank(), "name", "fixed-choice-selector requires an accessible name");
        TabItem[] fields = (TabItem[]) context.get(options);
        List<FormNode> children = context.node().children();
        // With no options set, the children are the choices; with three options and any number of
        // children, the index must be below 3.
        int count = fields.length == 0 ? children.size() : fields.length;
        context.check((Long) context.get(selectedIndex) < count, "selected-index",
                "selected option is outside the available options");
        // Uniqueness is by semantic id, so two distinct TabItem objects that share an id fail.
        HashSet<Object> identities = new HashSet<>();
        for (TabItem option : fields) {
            context.check(option != null, "options", "choice options cannot contain null");
            context.check(identities.add(option.getSemanticId()), "options",
                    "choice options require unique identities");
        }
    }
    @Override protected FixedChoiceSelector build(BuildContext<FixedChoiceSelector> context, List<?> controls) {
        SemanticId id = context.semanticId(); String accessible = context.name();
        Alignment state = context.alignment();
        List<TabItem> choices = new ArrayList<>();
        // Each built child control is cast to TabItem; a non-empty options array then replaces
        // them all.
        for (Object control : controls) choices.add((TabItem) control);
        TabItem[] fields = context.get(options);
        if (fields.length > 0) { choices.clear(); Collections.addAll(choices, fields); }
        PopupId popupId = context.get(popup);
        FixedChoiceSelectorBuilder builder = popupId == DEFAULT_POPUP
                ? FixedChoiceSelector.builder(id, accessible, choices)
                : FixedChoiceSelector.builderWithPopupId(id, accessible, popupId, choices);
        // Index 2 picks choices.get(2) and passes its semantic id, not the index, to the builder.
        builder.withSelectedOption(choices.get((int)(long) context.get(selectedIndex)).getSemanticId());
        builder.withStyle(state);
        StepEventListener callback = context.get(handler);
        if (callback != NO_OP_HANDLER) builder.withSelectionHandler(callback);
        return builder.build();
    }
    /**
     * Only choice option designs can be children.
     */
    @Override public boolean canContain(ControlDesign child) {
        return child == ChoiceOptionDesign.instance;
    }
    @Override protected void applyProperties(FixedChoiceSelector product, BoundNode node) {
        FixedChoiceSelector selector = product;
        List<BoundNode> children = node.children(ChoiceOptionDesign.instance);
        // While application options are in use, text and label values are removed from every child
        // and nothing is applied.
        if (((TabItem[]) node.valueOf(options)).length > 0) {
            for (BoundNode child : children) {
                child.remove(ChoiceOptionDesign.text);
                child.remove(Defaults.LABEL);
            }
            return;
        }
        boolean hasLabel = false;
        // hasLabel becomes true if any child has text or a label; with none, the selector keeps
        // its current labels.
        for (BoundNode child : children) hasLabel |= child.has(ChoiceOptionDesign.text)
                || child.has(Defaults.LABEL);
        if (!hasLabel) return;
        List<TabItem> labels = new ArrayList<>();
        // Once any child has a label, every child contributes a TabItem, so three children where
        // only one has text still yield three labels.
        for (BoundNode child : children) labels.add(TabItem.of(child.instanceId(),
                child.instanceName(), child.textOf(ChoiceOptionDesign.text),
                (Boolean) child.valueOf(ChoiceOptionDesign.enabled)));
        selector.applyOptionLabels(node.batch(), labels);
    }
}

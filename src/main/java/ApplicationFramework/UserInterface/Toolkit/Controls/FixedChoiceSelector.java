/*
 * Implements a combo-box control that holds one selected option id from a fixed list of TabItem
 * options and opens a popup of FixedChoiceOption items to change it. Public setters check ids and
 * relabels at call time, then pass a ControlAction to scheduleWrite or writeInBatch. Those actions
 * write the package-visible fields options, selectedOptionId and selectionHandler. Type-ahead on
 * the closed control and chooseFromPopup both commit through selectOption, which updates the
 * selection and submits a command carrying the handler and the old and new ids to the host.
 * openPopup records the popup handle and its items only while the host reports the popup open,
 * onPopupClosed and onUnmount clear them again, and hover and press feedback is delegated to a
 * TransitionController.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.ScrollViewportSkin;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A compact selector for a small complete list of mutually exclusive choices.
 * It owns a declared popup resource and stores the stable {@link SemanticId} of
 * the selected option.
 */
public final class FixedChoiceSelector extends BaseControl implements TimedTransitionControl, SelectionHost
{
    /**
     * Skin family key, registered in the constructor and returned by getSkinFamily, with
     * FixedChoiceSelectorView::new passed as its view factory.
     */
    public static final SkinFamily<FixedChoiceSelectorView> TYPE = new SkinFamily<>(
        "fixedChoiceSelector", FixedChoiceSelector.class, FixedChoiceSelectorView.class,
        FixedChoiceSelectorView::new);

    /**
     * Upper bound on the option count, enforced by buildOptions, whose error message spells out
     * 256, so the constant and the message must change together.
     */
    public static final int MAX_OPTION_COUNT = 256;
    /**
     * Padding passed to the popup's ScrollViewport in openPopup.
     */
    public static final int POPUP_PADDING = 8;

    /**
     * Type-ahead window: a character accepted less than 1000 ms of animation time after the
     * previous one extends the prefix, and a later one starts a new prefix.
     */
    private static final long TYPE_TIMEOUT_MILLIS = 1_000L;
    /**
     * Longest prefix that may still be extended; once typedText reaches 256 chars, the next
     * character starts over on its own.
     */
    private static final int MAX_TYPED_LENGTH = 256;
    /**
     * Sentinel returned by handleTypedCharacter, negative so it never clashes with a list index;
     * it means the key was not type-ahead input and is reported as not handled.
     */
    private static final int REJECT_INDEX = -2;
    /**
     * Sentinel meaning that no enabled label matched; callers still report the key as handled.
     */
    private static final int NOT_FOUND_INDEX = -1;

    /**
     * Result of pointer gestures that flip popupRequested; semantics are invalidated along with
     * paint because the semantics node reports popupRequested as pressed.
     */
    private static final Outcome OPEN_RESULT = Outcome.of(
        InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
    /**
     * Roles advertised on the node built by createSemanticNode.
     */
    private static final Set<SemanticRole> POPUP_ROLES = Set.of(
        SemanticRole.FOCUS, SemanticRole.EXPAND);

    /**
     * Shared handler that ignores every event; used when no handler is given, and restored on
     * unmount.
     */
    static final StepEventListener DEFAULT_HANDLER = new NoOpSelectionHandler();

    /**
     * Replaced as a whole by SetOptionsAction; most methods that scan it read the field once into
     * a local, so a single pass sees a single list.
     */
    volatile List<TabItem> options;
    /**
     * When false, canRender returns false and openPopup returns NONE without building anything.
     */
    private final boolean popupEnabled;
    private final PopupId popupId;
    private final SemanticId popupSurfaceId;
    private final SemanticId popupViewportId;
    private final SemanticId popupOptionsId;
    /**
     * Hover and press transition state; the hover callbacks and the animation methods forward to
     * it, and onUnmount resets it.
     */
    private final TransitionController stateBinding = new TransitionController(this, this);
    /**
     * Setters check the id against options before writing it, and indexOfSelectedOption throws if
     * the id is ever missing from them.
     */
    volatile SemanticId selectedOptionId;
    /**
     * Read by selectOption at selection time; replaced by SetSelectionHandlerAction and reset to
     * DEFAULT_HANDLER on unmount.
     */
    StepEventListener selectionHandler;
    /**
     * Set only when the host reports the popup open; cleared by onPopupClosed for the same handle
     * and by onUnmount.
     */
    PopupHandle openPopup;
    /**
     * Holds popup items in the same order as options while a popup is recorded, else an empty
     * list; routeTypedKeyToItem and getInitialPopupItem rely on the two lists having matching
     * indices.
     */
    private List<FixedChoiceOption> openOptionItems = List.of();
    /**
     * Set by a pointer move, consumed by the next drag or release, cleared on focus change and
     * unmount, and exposed as the pressed semantic property.
     */
    private boolean popupRequested;
    /**
     * Cleared on focus change, on unmount and by clearTypedText, so a new interaction never extends
     * an old prefix.
     */
    private String typedText = "";
    /**
     * Animation time of the last accepted type-ahead character, compared with TYPE_TIMEOUT_MILLIS.
     */
    private long lastTypedMillis;
    // Reused scratch buffer for matching typed text against option labels.
    private TextBuilder textBuffer;

    /**
     * Public entry point that applies the default handler, the default alignment and a null skin
     * factory.
     */
    public FixedChoiceSelector(
        SemanticId semanticId, String semanticName, PopupId popupId,
        List<TabItem> options, SemanticId selectedOptionId)
    {
        this(new FixedChoiceSelectorParts(semanticId, semanticName, popupId, options, selectedOptionId),
            DEFAULT_HANDLER, Alignment.DEFAULT, null);
    }

    /**
     * Copies the popup ids, options, selection and popup flag out of parts; of the arguments, only
     * the handler is null-checked here.
     */
    FixedChoiceSelector(
        FixedChoiceSelectorParts parts, StepEventListener selectionHandler,
        Alignment style, ControlSkinInstance<FixedChoiceSelectorView> factory)
    {
        super(parts.semanticId, parts.name, style, factory);
        registerSkinFamily(TYPE);
        popupId = parts.popupId;
        popupSurfaceId = parts.popupSurfaceId;
        popupViewportId = parts.popupViewportId;
        popupOptionsId = parts.popupOptionsId;
        options = parts.options;
        selectedOptionId = parts.selectedOptionId;
        popupEnabled = parts.popupEnabled;
        this.selectionHandler = Objects.requireNonNull(selectionHandler, "selectionHandler");
    }

    /**
     * Derives the popup id from the control id and the fixed key "choices".
     */
    public static FixedChoiceSelectorBuilder builder(
        SemanticId semanticId, String semanticName, List<TabItem> options)
    {
        PopupId popupId = PopupId.of(semanticId, "choices");
        return new FixedChoiceSelectorBuilder(semanticId, semanticName, popupId, options);
    }

    public static FixedChoiceSelectorBuilder builderWithPopupId(
        SemanticId semanticId, String semanticName, PopupId popupId,
        List<TabItem> options)
    {
        return new FixedChoiceSelectorBuilder(semanticId, semanticName, popupId, options);
    }

    @Override
    protected SkinFamily<?> getSkinFamily()
    {
        return TYPE;
    }

    public List<TabItem> getOptions()
    {
        return options;
    }

    public PopupId getPopupId()
    {
        return popupId;
    }

    public SemanticId getSelectedOptionId()
    {
        return selectedOptionId;
    }

    /**
     * Resolves the stored id to its current TabItem, throwing IllegalArgumentException if the id
     * is not among options.
     */
    public TabItem getSelectedOption()
    {
        return findOption(selectedOptionId);
    }

    boolean isPopupRequested()
    {
        assertHostAccess();
        return popupRequested;
    }

    /**
     * Having a handle is not enough: the popup must also still report open.
     */
    boolean isPopupOpen()
    {
        assertHostAccess();
        PopupHandle popup = this.openPopup;
        return popup != null && popup.getState().isOpen();
    }

    boolean hasPopupHandle()
    {
        assertHostAccess();
        return openPopup != null;
    }

    /**
     * The id is checked against the current options at call time, so an unknown or null id throws
     * here rather than when the write runs; the write key is the control id plus
     * ".selectedOption".
     */
    public UiFuture<Long> setSelectedOption(SemanticId optionId)
    {
        SemanticId resolved = resolveOption(optionId, "value");
        return scheduleWrite(getSemanticId() + ".selectedOption",
            new SetSelectedOptionAction(this, resolved));
    }

    /**
     * Runs the same id check as setSelectedOption, but adds the write to the given batch instead
     * of scheduling it.
     */
    public void setSelectedOptionInBatch(UiBatch batch, SemanticId optionId)
    {
        Objects.requireNonNull(batch, "batch");
        SemanticId resolved = resolveOption(optionId, "value");
        writeInBatch(batch, getSemanticId() + ".selectedOption",
            new SetSelectedOptionAction(this, resolved));
    }

    /**
     * The replacement is validated as a relabel of the options current at call time, before it is
     * queued; see validateRelabel.
     */
    public void setOptionsInBatch(UiBatch batch, List<TabItem> replacement)
    {
        UiBatch validBatch = Objects.requireNonNull(batch, "batch");
        List<TabItem> nextOptions = validateRelabel(replacement);
        writeInBatch(validBatch, getSemanticId() + ".optionLabels",
            new SetOptionsAction(this, nextOptions));
    }

    /**
     * A null handler throws NullPointerException with the message "value".
     */
    public UiFuture<Long> setSelectionHandler(StepEventListener handler)
    {
        StepEventListener validHandler = Objects.requireNonNull(handler, "value");
        return scheduleWrite(getSemanticId() + ".selectionHandler",
            new SetSelectionHandlerAction(this, validHandler));
    }

    @Override
    public boolean acceptsInput() { return true; }

    @Override
    protected boolean canRender() { return popupEnabled; }

    /**
     * The hover callbacks only drive the transition and leave popup and selection state untouched.
     */
    @Override
    protected Outcome onHoverAt(int xLocal, int yLocal) { return stateBinding.refresh(); }

    @Override
    protected Outcome onPointerHeldAt(int xLocal, int yLocal, boolean hovered)
    {
        return stateBinding.setDesired(hovered);
    }

    @Override
    protected Outcome onHoverEnd() { return stateBinding.deactivate(); }

    float transitionProgress() { return stateBinding.getProgress(); }

    /**
     * Animation hooks, each forwarded to stateBinding.
     */
    @Override
    public Outcome seekTo(long animationTimeMillis) { return stateBinding.advance(animationTimeMillis); }

    @Override
    public boolean isAnimating() { return stateBinding.isAnimating(); }

    @Override
    public Outcome finishAnimation() { return stateBinding.finish(); }

    /**
     * Marks a pending popup request on an interactive control; the popup itself opens on the
     * following drag inside this host.
     */
    @Override
    protected Outcome onPointerMoved(int xLocal, int yLocal)
    {
        if (!isInteractive())
        {
            return Outcome.NONE;
        }
        popupRequested = true;
        return OPEN_RESULT;
    }

    /**
     * Consumes a pending request. A drag outside the host, or a control that is no longer
     * interactive, only clears the request; otherwise the popup opens and its outcome is merged
     * with OPEN_RESULT.
     */
    @Override
    protected Outcome onPointerDragged(int xLocal, int yLocal, boolean insideCurrentHost)
    {
        if (!popupRequested)
        {
            return Outcome.NONE;
        }
        popupRequested = false;
        if (!insideCurrentHost || !isInteractive())
        {
            return OPEN_RESULT;
        }
        Outcome open = openPopup();
        return OPEN_RESULT.combine(open);
    }

    /**
     * A release that arrives while a request is pending drops the request and invalidates the
     * pressed state.
     */
    @Override
    protected Outcome onPopupRelease()
    {
        if (!popupRequested)
        {
            return Outcome.NONE;
        }
        popupRequested = false;
        return OPEN_RESULT;
    }

    @Override
    protected ActionResult onKeyEnter(UnmodifiedControlKey key, InputEvent event)
    {
        return activationResult();
    }

    @Override
    protected ActionResult onKeySpace(UnmodifiedControlKey key, InputEvent event)
    {
        return activationResult();
    }

    /**
     * Enter and Space both come here; an interactive control opens the popup, and any other yields
     * an ActionResult of NONE.
     */
    private ActionResult activationResult()
    {
        return ActionResult.of(isInteractive()
            ? openPopup()
            : Outcome.NONE);
    }

    /**
     * Type-ahead on the closed control. Example with labels Apple, Banana and Berry, and Banana
     * selected: typing b searches from index 2 and selects Berry; typing b again within a second
     * searches from index 3, wraps, and selects Banana.
     */
    @Override
    protected InputResult onKeyFormat(CharInput input)
    {
        if (!isInteractive())
        {
            return InputResult.notHandled();
        }
        // Throws IllegalStateException if selectedOptionId is missing from options.
        int currentIndex = indexOfSelectedOption();
        int nextIndex = handleTypedCharacter(input, currentIndex);
        if (nextIndex == REJECT_INDEX)
        {
            return InputResult.notHandled();
        }
        // A miss, or a match on the option already selected, reports the key as handled without
        // changing the selection.
        if (nextIndex == NOT_FOUND_INDEX || nextIndex == currentIndex)
        {
            return InputResult.handled();
        }
        // Commits through selectOption with the origin "typed".
        Outcome selected = selectOption(options.get(nextIndex), "typed");
        return InputResult.of(selected);
    }

    /** Handles type-ahead while focus is on an item of the open popup. */
    InputResult routeTypedKeyToItem(CharInput input, FixedChoiceOption item)
    {
        // Indices in openOptionItems line up with options because openPopup builds one item per
        // option in order, and a relabel keeps the count; an item from an older popup is not
        // found, so the key is not handled.
        List<FixedChoiceOption> currentItems = openOptionItems;
        int currentIndex = currentItems.indexOf(item);
        if (currentIndex < 0)
        {
            return InputResult.notHandled();
        }
        int nextIndex = handleTypedCharacter(input, currentIndex);
        if (nextIndex == REJECT_INDEX)
        {
            return InputResult.notHandled();
        }
        if (nextIndex == NOT_FOUND_INDEX || nextIndex == currentIndex)
        {
            return InputResult.handled();
        }
        // Unlike onKeyFormat, this does not call selectOption; it returns the matched item's
        // getHostOutcome().
        Outcome selected = currentItems.get(nextIndex).getHostOutcome();
        return InputResult.of(selected);
    }

    /** Returns REJECT_INDEX (-2), NOT_FOUND_INDEX (-1), or an options index. */
    private int handleTypedCharacter(CharInput input, int currentIndex)
    {
        // A null input throws NullPointerException.
        CharInput validInput = Objects.requireNonNull(input, "input");
        // Control and Alt chords are rejected before typedText or lastTypedMillis change.
        if (validInput.isControlDown() || validInput.isAltDown())
        {
            return REJECT_INDEX;
        }
        int character = validInput.codePoint();
        // Control characters and whitespace, including space, are rejected, so they never join the
        // prefix.
        if (Character.isISOControl(character) || Character.isWhitespace(character))
        {
            return REJECT_INDEX;
        }
        long now = getAnimationTime();
        // Extends only when a prefix exists, less than a second has passed since the last accepted
        // character, and the prefix is shorter than 256 chars.
        boolean extend = !typedText.isEmpty()
            && now - lastTypedMillis < TYPE_TIMEOUT_MILLIS
            && typedText.length() < MAX_TYPED_LENGTH;
        String oneCharacter = Character.toString(character);
        String combined = extend
            ? typedText + oneCharacter
            : oneCharacter;
        lastTypedMillis = now;
        // A prefix made only of repeats of one character, case-insensitively (such as bbb), counts
        // as cycling: the prefix resets to that character and the search starts after the current
        // option.
        if (joinSemanticText(combined, oneCharacter))
        {
            typedText = oneCharacter;
            return findMatchingOption(oneCharacter, currentIndex + 1);
        }
        typedText = combined;
        // A growing prefix such as be searches from the current option itself, so the current
        // option keeps the selection while it still matches.
        return findMatchingOption(combined, currentIndex);
    }

    void clearTypedText()
    {
        typedText = "";
    }

    /**
     * Checks that combined is made only of copies of latest, comparing chunk by chunk without
     * regard to case. Example: ("Bb", "b") gives true; ("be", "e") fails on the first chunk and
     * gives false.
     */
    private static boolean joinSemanticText(String combined, String latest)
    {
        int latestLength = latest.length();
        for (int index = 0; index < combined.length(); index += latestLength)
        {
            if (!combined.regionMatches(true, index, latest, 0, latestLength))
            {
                return false;
            }
        }
        return true;
    }

    /** Searches enabled labels from {@code firstIndex} circularly by prefix. */
    private int findMatchingOption(String query, int firstIndex)
    {
        // Disabled options are skipped. floorMod wraps the start: with 3 options and firstIndex 3,
        // the scan visits 0, 1 and 2, and a firstIndex equal to the current index checks that
        // option first.
        List<TabItem> current = this.options;
        int count = current.size();
        for (int offset = 0; offset < count; ++offset)
        {
            int index = Math.floorMod(firstIndex + offset, count);
            TabItem current_option = current.get(index);
            if (current_option.isEnabled() && labelStartsWith(current_option, query))
            {
                return index;
            }
        }
        return NOT_FOUND_INDEX;
    }

    /**
     * Writes the label into the reused textBuffer and compares its first query.length() chars; a
     * label shorter than the query never matches.
     */
    private boolean labelStartsWith(TabItem candidate, String query)
    {
        // Created on first use and kept for later calls.
        if (textBuffer == null)
        {
            textBuffer = new TextBuilder();
        }
        TextBuilder buffer = textBuffer;
        buffer.begin();
        candidate.getLabelSource().writeTo(buffer);
        int length = query.length();
        if (buffer.length() < length)
        {
            return false;
        }
        char[] characters = buffer.getBuffer();
        for (int index = 0; index < length; ++index)
        {
            if (!charsEqualIgnoreCase(characters[index], query.charAt(index)))
            {
                return false;
            }
        }
        return true;
    }

    /** Compares two characters with simple case folding. */
    private static boolean charsEqualIgnoreCase(char first, char second)
    {
        if (first == second)
        {
            return true;
        }
        char folded_first = Character.toUpperCase(first);
        char folded_second = Character.toUpperCase(second);
        if (folded_first == folded_second)
        {
            return true;
        }
        // Comparing the lower-case forms of the upper-cased chars catches characters whose
        // upper-case forms differ but whose lower-case forms agree.
        return Character.toLowerCase(folded_first) == Character.toLowerCase(folded_second);
    }

    /**
     * Linear scan by id; it throws instead of returning -1 because callers use the result directly
     * as the current index.
     */
    private int indexOfSelectedOption()
    {
        List<TabItem> current = this.options;
        for (int index = 0; index < current.size(); ++index)
        {
            if (current.get(index).id().equals(selectedOptionId))
            {
                return index;
            }
        }
        throw new IllegalStateException("the selected fixed-choice option is not among the options");
    }

    /**
     * Only a BlurCommand on an interactive control is acted on, and it opens the popup; every
     * other request yields NONE.
     */
    @Override
    protected Outcome onSemanticAction(Identified request)
    {
        if (request instanceof BlurCommand && isInteractive())
        {
            return openPopup();
        }
        return Outcome.NONE;
    }

    /**
     * Drops a pending popup request and the type-ahead prefix, so the next interaction starts
     * fresh.
     */
    @Override
    protected void onFocusChanged(boolean focused)
    {
        popupRequested = false;
        typedText = "";
    }

    /**
     * Returns each per-mount field to its initial value; the popup handle is dropped without
     * calling closePopup.
     */
    @Override
    protected void onUnmount()
    {
        selectionHandler = DEFAULT_HANDLER;
        openPopup = null;
        openOptionItems = List.of();
        popupRequested = false;
        typedText = "";
        stateBinding.reset();
    }

    /**
     * pressed mirrors popupRequested, and the current selection id is exposed as selectedOptionId.
     */
    @Override
    protected SemanticsNode createSemanticNode()
    {
        SemanticsBuilder builder = SemanticPropertyMap.builder();
        boolean focused = isFocused();
        builder.put(SemanticProperties.focused, Boolean.valueOf(focused));
        builder.put(SemanticProperties.pressed, Boolean.valueOf(popupRequested));
        builder.put(SemanticProperties.selectedOptionId, selectedOptionId);
        SemanticPropertyMap properties = builder.build();
        return new SemanticsNode(
            getSemanticId(), Role.COMBO_BOX, getLabel(), isEnabled(), properties, POPUP_ROLES);
    }

    /** Commits a choice made in the popup while the popup is open and the option is still current. */
    Outcome chooseFromPopup(PopupHandle popup, TabItem option, String origin_source)
    {
        // All three arguments must be non-null.
        PopupHandle exitState = Objects.requireNonNull(popup, "popup");
        TabItem requestedOption = Objects.requireNonNull(option, "option");
        String source = Objects.requireNonNull(origin_source, "origin");
        // A closed popup or a disabled option turns the choice into a no-op.
        if (!exitState.getState().isOpen() || !requestedOption.isEnabled())
        {
            return Outcome.NONE;
        }
        // Identity, not equality: if options now hold a different TabItem for this id, the choice
        // is dropped, and an id no longer present makes findOption throw.
        if (findOption(requestedOption.id()) != requestedOption)
        {
            return Outcome.NONE;
        }
        // The selection is committed before the popup is closed, and both outcomes are combined.
        Outcome selected = selectOption(requestedOption, source);
        Outcome closed = exitState.closePopup();
        return selected.combine(closed);
    }

    /**
     * Writes selectedOptionId directly, then submits the notification to the host, keyed by the
     * new id's canonical form with kind selectFixedChoice:<origin>. The handler is read at this
     * moment. The command is submitted even when the id is unchanged; the result is then HANDLED,
     * and CHANGED otherwise.
     */
    Outcome selectOption(TabItem option, String commandKind)
    {
        SemanticId oldSelection = this.selectedOptionId;
        SemanticId newSelection = option.id();
        selectedOptionId = newSelection;
        StepEventListener handler = this.selectionHandler;
        StepEvent event = new StepEvent(oldSelection, newSelection);
        SelectFixedChoiceAction action =
            new SelectFixedChoiceAction(handler, event);
        requireHost().submitCommand(
            newSelection.canonicalForm(), "selectFixedChoice:" + commandKind,
            1L, action);
        return oldSelection.equals(newSelection) ? Outcome.HANDLED : Outcome.CHANGED;
    }

    /** Forgets the popup state if the given popup is the one this selector opened. */
    void onPopupClosed(PopupHandle popup)
    {
        // Only the popup this selector still records is forgotten, so a late close for an older
        // popup leaves a newer one in place.
        PopupHandle closedSurface = Objects.requireNonNull(popup, "popup");
        if (openPopup == closedSurface)
        {
            openPopup = null;
            openOptionItems = List.of();
        }
    }

    /** Whether the given popup is this selector's current, still open popup. */
    boolean isOwnedPopup(PopupHandle popup)
    {
        // Requires the very same handle, compared by identity, and that it still reports open.
        PopupHandle ownedPopup = openPopup;
        return ownedPopup != null && ownedPopup == popup && ownedPopup.getState().isOpen();
    }

    /** Returns the candidate if it is a popup item that is still live, else null. */
    FixedChoiceOption asLiveOption(BaseControl candidate)
    {
        // Controls that are not popup items, and items that report themselves unavailable, both
        // give null.
        if (!(candidate instanceof FixedChoiceOption item))
        {
            return null;
        }
        if (!item.isAvailable())
        {
            return null;
        }
        return item;
    }

    /**
     * Indexes openOptionItems with the position that indexOfInitialPopupOption finds in options,
     * and returns null when no popup items are recorded.
     */
    FixedChoiceOption getInitialPopupItem()
    {
        List<FixedChoiceOption> current = openOptionItems;
        return current.isEmpty() ? null : current.get(indexOfInitialPopupOption());
    }

    /**
     * An already-open popup or a disabled popup yields NONE. Otherwise it builds one
     * FixedChoiceOption per option, puts them in a column inside a scroll viewport with the
     * leading skin variant, puts that in a surface anchored to this control, and asks the host to
     * open it with the initial item in the spec.
     */
    private Outcome openPopup()
    {
        if (isPopupOpen())
        {
            return Outcome.NONE;
        }
        if (!popupEnabled)
        {
            return Outcome.NONE;
        }
        List<FixedChoiceOption> items = new ArrayList<>(this.options.size());
        for (TabItem option : this.options)
        {
            items.add(new FixedChoiceOption(this, option));
        }
        List<FixedChoiceOption> popupItems = List.copyOf(items);
        // Throws IllegalStateException when no option is enabled, before any popup is requested.
        FixedChoiceOption selected = popupItems.get(
            indexOfInitialPopupOption());
        String name = getLabel();

        ColumnLayout optionColumn = ColumnLayout.builder(popupOptionsId, name + " options", popupItems)
            .setSpacingRole(ThemeTokens.popupRowGap)
            .build();
        ScrollViewport viewport = ScrollViewport.builder(
            popupViewportId, name + " option viewport", optionColumn)
            .railPolicy(RailPolicy.IMMEDIATE)
            .padding(POPUP_PADDING)
            .skin(new ControlSkinInstance<>(
                ScrollViewport.SCROLL_VIEWPORT_TYPE, ScrollViewportSkin.leadingVariant()))
            .build();
        PopupSurfaceBuilder surfaceBuilder =
            PopupSurface.newBuilder(popupSurfaceId, name + " options popup", viewport);
        surfaceBuilder.withAnchor(this);
        PopupSurface surface = surfaceBuilder.build();
        EmptyMarker marker = new EmptyMarker();
        CalendarPopupSpec openPopupSpec = new CalendarPopupSpec(
            this.popupId, this, surface, selected, marker);
        PopupHandle exitState = requireHost().openPopup(openPopupSpec);
        // Items are bound to the returned handle and the full item list whether or not the popup
        // actually opened.
        for (FixedChoiceOption popupItem : popupItems)
        {
            popupItem.bindToPopup(exitState, popupItems);
        }
        Outcome result = exitState.createOpenOutcome();
        // The handle and items are recorded only if the host reports the popup open, so a refused
        // open leaves no stale state.
        if (exitState.getState().isOpen())
        {
            openPopup = exitState;
            openOptionItems = popupItems;
        }
        return result;
    }

    /** Index of the selected option if it is enabled, else of the first enabled option. */
    private int indexOfInitialPopupOption()
    {
        // Example: with options A (disabled), B and C, and A selected, the first loop finds A but
        // skips it as disabled, and the second loop returns 1 for B.
        for (int index = 0; index < this.options.size(); ++index)
        {
            TabItem option = this.options.get(index);
            if (option.id().equals(selectedOptionId) && option.isEnabled())
            {
                return index;
            }
        }
        for (int index = 0; index < this.options.size(); ++index)
        {
            if (this.options.get(index).isEnabled())
            {
                return index;
            }
        }
        // Reached only when every option is disabled.
        throw new IllegalStateException(
            "a fixed-choice selector without enabled options cannot open");
    }

    private SemanticId resolveOption(SemanticId rawValue, String role)
    {
        return requireOptionId(options, rawValue, role);
    }

    /**
     * A relabel may change labels but must keep the count, the id at each index and each enabled
     * flag. Example: replacing 3 options with 2 throws "must keep all 3 options, not 2".
     */
    private List<TabItem> validateRelabel(List<TabItem> replacement)
    {
        Objects.requireNonNull(replacement, "replacement");
        // Copied first, so later changes to the caller's list do not reach the action; List.copyOf
        // also rejects null elements.
        List<TabItem> nextOptions = List.copyOf(replacement);
        List<TabItem> previousOptions = this.options;
        int count = previousOptions.size();
        int replacementCount = nextOptions.size();
        if (replacementCount != count)
        {
            throw new IllegalArgumentException(
                "a fixed-choice relabel must keep all " + count + " options, not "
                    + replacementCount);
        }
        for (int index = 0; index < count; ++index)
        {
            TabItem previous = previousOptions.get(index);
            TabItem next = nextOptions.get(index);
            SemanticId previousId = previous.id();
            SemanticId nextId = next.id();
            if (!previousId.equals(nextId))
            {
                throw new IllegalArgumentException(
                    "a fixed-choice relabel must keep option " + index + ": "
                        + previousId + " was offered " + nextId);
            }
            if (previous.isEnabled() != next.isEnabled())
            {
                throw new IllegalArgumentException(
                    "a fixed-choice relabel must keep option availability: " + previousId);
            }
        }
        return nextOptions;
    }

    /**
     * Throws IllegalArgumentException for an id not among options, rather than returning null.
     */
    private TabItem findOption(SemanticId optionId)
    {
        for (TabItem option : this.options)
        {
            if (option.id().equals(optionId))
            {
                return option;
            }
        }
        throw new IllegalArgumentException("unknown fixed-choice option ID: " + optionId);
    }

    /**
     * Requires the control to be enabled and its lifecycle active; this gates popup opening,
     * pointer requests and type-ahead.
     */
    private boolean isInteractive()
    {
        return isEnabled() && getLifecycle().isActive();
    }

    /**
     * True when at least one option is enabled; an empty list gives false.
     */
    static boolean hasEnabledOption(List<TabItem> options)
    {
        for (TabItem option : options)
        {
            if (option.isEnabled())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the matching option's own id object rather than the argument; a null value throws
     * NullPointerException with role as the message.
     */
    static SemanticId requireOptionId(
        List<TabItem> options, SemanticId value, String role)
    {
        SemanticId requested = Objects.requireNonNull(value, role);
        for (TabItem option : options)
        {
            if (option.id().equals(requested))
            {
                return option.id();
            }
        }
        throw new IllegalArgumentException("unknown fixed-choice option ID: " + requested);
    }

    /**
     * Copies the options and requires 1 to 256 entries. Then reserves descriptive accessibility
     * names for the control id, the three popup ids and each option id, in that order.
     */
    static List<TabItem> buildOptions(
        SemanticId semanticId, String semanticName, List<TabItem> options,
        SemanticId popupSurfaceId, SemanticId popupViewportId, SemanticId popupOptionsId)
    {
        Objects.requireNonNull(options, "options");
        List<TabItem> copiedOptions = List.copyOf(options);
        if (copiedOptions.isEmpty())
        {
            throw new IllegalArgumentException("a fixed-choice selector must have at least one option");
        }
        if (copiedOptions.size() > MAX_OPTION_COUNT)
        {
            throw new IllegalArgumentException("fixed-choice option count exceeds 256");
        }

        AccessibilityNames semanticNames = new AccessibilityNames();
        String selectorName = "fixed-choice selector \"" + semanticName + "\"";
        semanticNames.reserve(semanticId, selectorName);
        semanticNames.reserve(popupSurfaceId, "private popup surface of " + selectorName);
        semanticNames.reserve(popupViewportId, "private popup viewport of " + selectorName);
        semanticNames.reserve(popupOptionsId, "private popup option column of " + selectorName);
        for (int index = 0; index < copiedOptions.size(); ++index)
        {
            TabItem option = copiedOptions.get(index);
            semanticNames.reserve(
                option.id(), "fixed-choice option \"" + option.label() + "\" at index " + index);
        }
        return copiedOptions;
    }

    /**
     * Interface-facing aliases that forward to the methods above.
     */
    public SemanticId controlId() { return getSemanticId(); }

    public UiFuture<Long> bindSelectedOption(SemanticId optionId) { return setSelectedOption(optionId); }

    public void applySelectedOption(UiBatch batch, SemanticId optionId) { setSelectedOptionInBatch(batch, optionId); }

    public void applyOptionLabels(UiBatch batch, List<TabItem> replacement) { setOptionsInBatch(batch, replacement); }

    /**
     * Overrides that forward to isOwnedPopup, asLiveOption and getInitialPopupItem.
     */
    @Override public boolean hosts(PopupHandle popup) { return isOwnedPopup(popup); }

    @Override public SelectionItem selectionFor(BaseControl hit) { return asLiveOption(hit); }

    @Override public SelectionItem currentSelection() { return getInitialPopupItem(); }
}

package ApplicationFramework.UserInterface.Toolkit.Controls;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.BaseTabSkin;
import ApplicationFramework.UserInterface.Toolkit.Controls.Skins.IndicatorSkinHelper;
import ApplicationFramework.UserInterface.Toolkit.Core.InvalidationKind;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Size;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.Font2;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticProperties;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.LayoutInterpolator;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.Theme;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeMetrics;
import ApplicationFramework.UserInterface.Toolkit.Core.Theme.ThemeTokens;

/**
 * A strip of tabs, one of which is selected.
 * 
 * <p> A horizontal strip of folder tabs may show tab icons, close buttons,
 * an add button after the last tab and an overflow button that lists the
 * tabs it has no room for. A run count above one lays the tabs out in
 * several runs and allows neither the add button nor the overflow button.
 * 
 * @see TabStripItem
 * @see TabStripBuilder
 */
public final class TabStrip extends ContainerElement implements
		TimedTransitionControl {
	private static final ItemSchema tabStripSpec = TabStrip
			.buildTabStripSpec();

	private static ItemSchema buildTabStripSpec() {
		final StyleSheetBuilder b = ItemSchema.builder();
		b.addState(ControlState.FOCUSED);
		b.addState(ControlState.HOVER);
		b.addState(ControlState.PRESSED);
		b.addState(ControlState.SELECTED);
		b.addState(ControlState.DISABLED);
		b.addAnimatedToken(ThemeTokens.stripFrame, LayoutInterpolator.INSTANCE);
		b.addToken(ThemeTokens.surface);
		b.addToken(ThemeTokens.accent);
		b.addToken(ThemeTokens.disabledSurface);
		b.addToken(ThemeTokens.text);
		b.addToken(ThemeTokens.muted);
		b.addToken(ThemeTokens.disabledForeground);
		b.addToken(ThemeTokens.focus);
		final ControlStateSet activeSurface = ControlStateSet.of(
				ControlState.SELECTED, ControlState.PRESSED,
				ControlState.FOCUSED);
		final ControlStateSet cancelDisabled = ControlStateSet.of(
				ControlState.DISABLED);
		b.addStateRule(ThemeTokens.surface, activeSurface, cancelDisabled);
		b.addStateRule(ThemeTokens.accent, activeSurface, cancelDisabled);
		b.addStateRule(ThemeTokens.disabledSurface, cancelDisabled, ControlStateSet.NONE);
		b.addStateRule(ThemeTokens.text, ControlStateSet.NONE, cancelDisabled);
		b.addStateRule(ThemeTokens.muted, ControlStateSet.NONE, cancelDisabled);
		b.addStateRule(ThemeTokens.disabledForeground, cancelDisabled, ControlStateSet.NONE);
		b.addStateRule(ThemeTokens.focus, ControlStateSet.NONE, cancelDisabled);
		return b.build();
	}

	@Override
	protected SkinFamily<?> getSkinFamily() {
		return tabStripKey;
	}

	/** The host peer that schedules this strip's deferred work. */
	private ControlPeer getScheduler() {
		return requireHost();
	}

	/**
	 * This must stay below tabStripSpec, because static fields initialise in text order and the
	 * key captures the spec.
	 */
	public static final SkinFamily<Control> tabStripKey = new SkinFamily<>(
			"tabStrip", TabStrip.class, Control.class, Control::new, tabStripSpec);

	private static final ChangeListener noopSelectionHandler = new NoOpHostListener();
	static final PressListener noopCloseHandler = new NoOpTabStyleListener();
	static final TapListener noopAddHandler = new NoOpTabLayoutListener();
	static final TabStripVocabulary emptyVocabulary = TabStripVocabulary.getDefault();
	private static final String closeShortcutSuffix = "+F4";
	static final Outcome defaultTransition = Outcome.of(
			InvalidationKind.PAINT, InvalidationKind.SEMANTICS);
	private static final Rect emptyBounds = new Rect(
			0, 0, 0, 0);
	private static final int runThreshold = 2;
	private static final long createFlipMillis = 600;
	private static final long createSquashMillis = 167;
	private volatile List<TabStripItem> tabs;
	private List<BaseControl> tabComponents;
	final NavButtonControl[] tabAccessories;
	private final AddButtonControl addButton;
	private final OverflowMenuControl overflowButton;
	private int firstVisibleIndex;
	private int endVisibleIndex;
	private boolean overflowActive;
	private boolean overflowFromMenu;
	private final TabSelectionModel tabOffsets;
	private final FadeAnimator widthAnimation = new FadeAnimator();
	private final ToggleAnimator indicatorAnimation = new ToggleAnimator();
	private final TabStripOrientation orientation;
	private final int runCount;
	private final TabBuffers runStorage;
	private final boolean stacked;
	private final boolean equalWidths;
	volatile SemanticId selectedTabId;
	volatile TabStripVocabulary vocabulary;
	ChangeListener selectionHandler = noopSelectionHandler;
	PressListener closeHandler;
	TapListener addHandler;
	private TabOverflow keyboardMoveHandler;
	private final DragTracker keyboardMoveState = new DragTracker();
	final ArrayDeque<List<TabStripItem>> pendingMoveLists = new ArrayDeque<>();
	private ElementResolver syncOwner;

	public TabStrip(SemanticId semanticId, String semanticName,
			List<TabStripItem> tabs, SemanticId initialSelectedTabId) {
		this(semanticId, semanticName, tabs, initialSelectedTabId,
				TabStripOrientation.HORIZONTAL, 1, Alignment.DEFAULT, false);
	}

	TabStrip(TabStripBuilder b) {
		this(b.semanticId, b.semanticName, b.initialSelectedTabId,
				b.orientation, b.maxRunCount, b.contentPadding, b.reorderable,
				new TabStripModel(b.semanticId, b.tabs, b.scrollable,
						b.truncated, b.closable, b.tabRenderer, b.tabStyle,
						b.tabLayoutListener));
		this.keyboardMoveHandler = b.overflow;
	}

	private TabStrip(SemanticId semanticId, String semanticName,
			List<TabStripItem> tabs, SemanticId initialSelectedTabId,
			TabStripOrientation orientation, int maxRunCount,
			Alignment contentPadding, boolean stacked) {
		this(semanticId, semanticName, initialSelectedTabId, orientation,
				maxRunCount, contentPadding, stacked, new TabStripModel(
						semanticId, tabs, false, false, false, emptyVocabulary,
						noopCloseHandler, noopAddHandler));
	}

	private TabStrip(SemanticId semanticId, String semanticName,
			SemanticId initialSelectedTabId, TabStripOrientation orientation,
			int maxRunCount, Alignment contentPadding, boolean stacked,
			TabStripModel model) {
		// Order matters: validateLayoutRules reads the tabs, buttons, equal widths, orientation,
		// run count and stacked flag, and validateInitialSelection reads tabs, so both run after
		// those fields are set.
		super(semanticId, semanticName, model.allItems, Role.TAB_LIST, contentPadding);
		this.stacked = stacked;
		this.tabs = copyTabs(model.tabs);
		this.tabComponents = List.copyOf(this.tabs);
		this.tabAccessories = model.tabLayouts;
		this.addButton = model.scrollBackButton;
		this.overflowButton = model.overflowButton;
		this.equalWidths = model.tabsFixed;
		this.vocabulary = model.tabRenderer;
		this.closeHandler = model.tabStyle;
		this.addHandler = model.tabLayoutListener;
		this.orientation = Objects.requireNonNull(orientation, "orientation");
		this.runCount = this.orientation.validateMaxRuns(maxRunCount);
		validateLayoutRules();
		final int tabCount = tabs.size();
		this.runStorage = (maxRunCount > 1) ? new TabBuffers(tabCount) : null;
		this.tabOffsets = new TabSelectionModel(this, tabCount);
		// Every tab starts in the visible range.
		this.endVisibleIndex = tabCount;
		this.selectedTabId = validateInitialSelection(initialSelectedTabId);
		// Every tab is prepared before any tab is attached.
		for (TabStripItem tab : tabs) {
			tab.checkNoOwner();
		}
		for (TabStripItem tab : tabs) {
			tab.setOwner(this);
		}
		// A tab with no accessory has a null slot in the array.
		for (NavButtonControl button : this.tabAccessories) {
			if (button != null) {
				button.attach(this);
			}
		}
		if (addButton != null) {
			addButton.attach(this);
		}
		if (overflowButton != null) {
			overflowButton.attach(this);
		}
	}

	/**
	 * Folder horizontal means neither vertical nor stacked. Icons, close buttons, the add button
	 * and equal widths need it. The add and overflow buttons also need a single run.
	 */
	private void validateLayoutRules() {
		final boolean folderHorizontal = !orientation.isVertical()
				&& !stacked;
		for (TabStripItem tab : tabs) {
			final Optional<?> icon = tab.getIcon();
			if (!folderHorizontal
					&& (icon.isPresent() || tab.isClosable())) {
				throw new IllegalArgumentException(
						"only a horizontal strip of folder tabs shows a tab's icon or close button");
			}
		}
		if (!folderHorizontal
				&& (addButton != null || equalWidths)) {
			throw new IllegalArgumentException(
					"only a horizontal strip of folder tabs shows an add button or equal widths");
		}
		if (addButton != null
				&& runCount > 1) {
			throw new IllegalArgumentException(
					"an add button stands after the last tab of a strip of one run");
		}
		if (overflowButton != null
				&& (!folderHorizontal
						|| runCount > 1)) {
			throw new IllegalArgumentException(
					"only a horizontal strip of folder tabs in one run lists the tabs it has no room for");
		}
	}

	public static TabStripBuilder builder(SemanticId semanticId,
			String semanticName, List<TabStripItem> tabs,
			SemanticId initialSelectedTabId) {
		return new TabStripBuilder(semanticId, semanticName, tabs,
				initialSelectedTabId);
	}

	public List<TabStripItem> getTabs() {
		return tabs;
	}

	/**
	 * Returns the orientation along which this strip lays out its tabs.
	 * @return the orientation
	 */
	public TabStripOrientation getOrientation() {
		return orientation;
	}

	/**
	 * Returns whether this strip draws stacked tabs rather than folder tabs.
	 * @return whether the tabs are stacked
	 */
	public boolean isStacked() {
		return stacked;
	}

	/**
	 * Returns whether a horizontal strip gives every tab the same width.
	 * @return whether the tab widths are equal
	 */
	public boolean isEqualWidths() {
		return equalWidths;
	}

	/**
	 * Returns whether this strip declares an add button.
	 * @return whether an add button is declared
	 */
	public boolean hasAddButton() {
		return addButton != null;
	}

	/**
	 * Returns the bounds of the marker that shows where a dragged tab would
	 * be dropped, in this strip's local coordinate space.
	 * 
	 * <p> The marker is centered on the left edge of the tab at the drop slot,
	 * or on the right edge of the last visible tab when the slot holds no
	 * visible tab.
	 * 
	 * @return the marker bounds, or an empty rectangle when there is no drop
	 *         slot or no visible tab
	 */
	Rect computeIndicatorBounds() {
		// A drop slot of -1 means no drag target. A slot at or past the end, or one whose tab has
		// empty bounds, anchors the marker on the right edge of the last visible tab.
		requireHost();
		final int i = keyboardMoveState.dropSlot();
		if (i == -1) {
			return emptyBounds;
		}
		final TabStripItem tab = (i < tabs.size()) ? tabs.get(i)
				: null;
		Rect anchor = (tab == null) ? emptyBounds : tab.getBounds();
		int centerX = anchor.x();
		if (anchor.isEmpty()) {
			TabStripItem last = findLastVisibleTab();
			if (last == null) {
				return emptyBounds;
			}
			anchor = last.getBounds();
			centerX = anchor.x() + anchor.width();
		}
		final int indicatorWidth = ThemeMetrics.scale(
				getHostLayoutContext().getTokens(), 2);
		// The marker is centered on the edge. For example, a scaled width of 4 at x 120 gives a
		// left edge of 118.
		final int left = centerX - (indicatorWidth / 2);
		final int top = anchor.y();
		final int indicatorHeight = anchor.height();
		return new Rect(left, top, indicatorWidth, indicatorHeight);
	}

	/**
	 * Returns the current bounds of the accessory for one tab.
	 * @param index the tab index
	 * @return the accessory bounds, or an empty rectangle when the tab has no
	 *         accessory
	 */
	Rect getAccessoryBounds(int index) {
		requireHost();
		final NavButtonControl accessory = getTabAccessory(index);
		if (accessory == null) {
			return emptyBounds;
		}
		return accessory.getBounds();
	}

	/**
	 * Returns whether one tab shows a close accessory.
	 * @param index the tab index
	 * @return whether the tab shows a close accessory
	 */
	boolean showsCloseAccessory(int index) {
		requireHost();
		final NavButtonControl accessory = getTabAccessory(index);
		return accessory != null && accessory.showsClose();
	}

	/**
	 * Returns whether one tab shows a notification accessory.
	 * @param index the tab index
	 * @return whether the tab shows a notification accessory
	 */
	boolean showsNotificationAccessory(int index) {
		requireHost();
		final NavButtonControl accessory = getTabAccessory(index);
		return accessory != null && accessory.showsNotification();
	}

	/**
	 * Returns the current bounds of the add button.
	 * @return the add-button bounds, or an empty rectangle when no add button
	 *         is declared
	 */
	Rect getAddButtonBounds() {
		requireHost();
		if (addButton == null) {
			return emptyBounds;
		}
		return addButton.getBounds();
	}

	/**
	 * Returns whether the pointer hovers the add button.
	 * @return whether the add button is hovered
	 */
	boolean isAddButtonHovered() {
		requireHost();
		return addButton != null && addButton.isHovered();
	}

	/**
	 * Returns whether the add button is pressed.
	 * @return whether the add button is pressed
	 */
	boolean isAddButtonPressed() {
		requireHost();
		return addButton != null && addButton.isPressed();
	}

	/**
	 * Returns whether the add button is animating.
	 * @return whether the add button is animating
	 */
	boolean isAddButtonAnimating() {
		requireHost();
		return addButton != null && addButton.isTransitioning();
	}

	/**
	 * Returns whether the add button is enabled.
	 * @return whether the add button is enabled
	 */
	boolean isAddButtonEnabled() {
		requireHost();
		return addButton != null && addButton.effectiveVisibility().isEnabled();
	}

	/**
	 * Returns whether the add button has focus.
	 * @return whether the add button has focus
	 */
	boolean isAddButtonFocused() {
		requireHost();
		return addButton != null && addButton.hasFocus();
	}

	/**
	 * Returns whether the overflow button is pressed.
	 * @return whether the overflow button is pressed
	 */
	boolean isOverflowButtonPressed() {
		requireHost();
		return overflowButton != null && overflowButton.isPressed();
	}

	/**
	 * Returns whether the overflow button is enabled.
	 * @return whether the overflow button is enabled
	 */
	boolean isOverflowButtonEnabled() {
		requireHost();
		return overflowButton != null && overflowButton.effectiveVisibility().isEnabled();
	}

	/**
	 * Returns whether the overflow button has focus.
	 * @return whether the overflow button has focus
	 */
	boolean isOverflowButtonFocused() {
		requireHost();
		return overflowButton != null && overflowButton.hasFocus();
	}

	/**
	 * Returns whether the pointer hovers one tab's close button.
	 * @param index the tab index
	 * @return whether the close button is hovered
	 */
	boolean isCloseButtonHovered(int index) {
		requireHost();
		final NavButtonControl accessory = getTabAccessory(index);
		return accessory != null && accessory.showsClose() && accessory.isHovered();
	}

	/**
	 * Returns whether one tab's close button is pressed.
	 * @param index the tab index
	 * @return whether the close button is pressed
	 */
	boolean isCloseButtonPressed(int index) {
		requireHost();
		final NavButtonControl accessory = getTabAccessory(index);
		return accessory != null && accessory.showsClose() && accessory.isPressed();
	}

	/**
	 * Returns whether a pointer press on one tab is in progress.
	 * @param index the tab index
	 * @return whether the tab is pressed
	 */
	boolean isTabPressed(int index) {
		requireHost();
		return getTabOrThrow(index).isPressInProgress();
	}

	/**
	 * Returns whether one tab has focus.
	 * @param index the tab index
	 * @return whether the tab has focus
	 */
	boolean isTabFocused(int index) {
		requireHost();
		return getTabOrThrow(index).hasFocus();
	}

	/**
	 * Returns whether this strip declares an overflow button.
	 * @return whether an overflow button is declared
	 */
	public boolean hasOverflowButton() {
		return overflowButton != null;
	}

    public int getVisibleTabCount() {
        requireHost();
        return endVisibleIndex - firstVisibleIndex;
    }

	/**
	 * Returns the current bounds of the overflow button.
	 * @return the overflow-button bounds, or an empty rectangle when no
	 *         overflow button is declared
	 */
	Rect getOverflowButtonBounds() {
		requireHost();
		if (overflowButton == null) {
			return emptyBounds;
		}
		return overflowButton.getBounds();
	}

	/**
	 * Returns whether the pointer hovers the overflow button.
	 * @return whether the overflow button is hovered
	 */
	boolean isOverflowButtonHovered() {
		requireHost();
		return overflowButton != null && overflowButton.isHovered();
	}

	/**
	 * Returns whether the overflow button is pressed or its list is open.
	 * @return whether the overflow button is active
	 */
	boolean isOverflowButtonActive() {
		requireHost();
		return overflowButton != null
				&& (overflowButton.isPressed() || overflowButton.isOpen());
	}

	/**
	 * Returns whether the overflow button is animating.
	 * @return whether the overflow button is animating
	 */
	boolean isOverflowButtonAnimating() {
		requireHost();
		return overflowButton != null && overflowButton.isTransitioning();
	}

	/**
	 * Returns whether the overflow button is visible.
	 * @return whether the overflow button is visible
	 */
	boolean isOverflowButtonShowing() {
		requireHost();
		return overflowButton != null && overflowButton.isShowing();
	}

	/**
	 * Returns whether the add button is visible.
	 * @return whether the add button is visible
	 */
	boolean isAddButtonShowing() {
		requireHost();
		return addButton != null && addButton.isShowing();
	}

	int getRunCount() {
		return runCount;
	}

	/**
	 * Run storage exists only when more than one run was requested.
	 */
	TabBuffers getRunStorage() {
		final TabBuffers runs = runStorage;
		if (runs == null) {
			throw new IllegalStateException(
					"a one-run tab strip has no horizontal run storage");
		}
		return runs;
	}

	/**
	 * Returns the ID of the selected tab.
	 * @return the selected tab's ID
	 */
	public SemanticId getSelectedTabId() {
		return selectedTabId;
	}

	/**
	 * Returns the selected tab ID this strip reports before it is mounted.
	 * @return the selected tab ID this strip reports before it is mounted
	 * @throws IllegalStateException when this strip is already mounted
	 */
	SemanticId getInitialSelection() {
		if (!getLifecycle().isBeforeMount()) {
			throw new IllegalStateException(
					"an initial tab selection is available only before mount");
		}
		return selectedTabId;
	}

	/**
	 * Tells whether one tab is selected.
	 * @param index the tab index
	 * @return whether the tab is selected
	 */
	boolean isTabSelected(int index) {
		requireHost();
		final SemanticId tabId = getTabOrThrow(index).getSemanticId();
		return selectedTabId.equals(tabId);
	}

	boolean isTabAnimating(int index) {
		requireHost();
		return getTabOrThrow(index).isTransitioning();
	}

	boolean isTabHovered(int index) {
		requireHost();
		return getTabOrThrow(index).isHovered();
	}

	/**
	 * Returns one tab's current bounds in this strip's local coordinate space.
	 * @param index the tab index
	 * @return the bounds
	 */
	Rect getTabBoundsAt(int index) {
		requireHost();
		return getTabOrThrow(index).getBounds();
	}

	/** Alias of {@link #getTabBoundsAt}. */
	Rect getTabBounds(int index) {
		return getTabBoundsAt(index);
	}

	/** The strip's own bounds, which hold the tabs and the buttons. */
	Rect getStripRect() {
		return getBounds();
	}

	boolean hasTabCloseButton(int index) {
		return showsCloseAccessory(index);
	}

	boolean hasTabIcon(int index) {
		requireHost();
		return getTabOrThrow(index).getIcon().isPresent();
	}

	float getTabOffset(int index) {
		requireHost();
		checkIndex(index);
		return tabOffsets.offsetOf(index);
	}

	float getTabWidthProgress() {
		requireHost();
		return widthAnimation.getProgress();
	}

	float getIndicatorProgress() {
		requireHost();
		return indicatorAnimation.getCurrent();
	}

	boolean isTabWidthAnimating(int index) {
		requireHost();
		final SemanticId tabId = getTabOrThrow(index).getSemanticId();
		return widthAnimation.isTargeting(tabId);
	}

	Outcome tabPosition(TabStripItem tab,
			boolean animate) {
		final int i = tabs.indexOf(tab);
		if (i < 0) {
			return Outcome.NONE;
		}
		// Only a selectable tab is positioned with animation.
		final boolean mounted = animate && isTabSelectable(tab);
		final Outcome glide = tabOffsets.position(i, mounted);
		if (!glide.isNone()) {
			if (isHostBusy()) {
				startAnimation();
			} else {
				tabOffsets.finish();
			}
		}
		return glide;
	}

	/**
	 * Hover is true when any tab is hovered. When the indicator is disabled, it snaps off and
	 * reports nothing. When the host is not busy, the animation jumps to its end.
	 */
	Outcome updateSelectionIndicator() {
		boolean hovered = false;
		for (TabStripItem tab : tabs) {
			hovered |= tab.isHovered();
		}
		if (!isSelectionIndicatorEnabled()) {
			indicatorAnimation.snapTo(false);
			return Outcome.NONE;
		}
        long now = getAnimationTime();
        if (!indicatorAnimation.animateTo(hovered, now)) {
            return Outcome.NONE;
        }
        if (isHostBusy()) {
			startAnimation();
		} else {
			indicatorAnimation.finish();
		}
		return Outcome.REPAINT;
	}

	/**
	 * Only mounted, horizontal folder strips whose theme gives the rim a positive value show the
	 * indicator.
	 */
	private boolean isSelectionIndicatorEnabled() {
		if (!getLifecycle().isMounted()
				|| stacked
				|| orientation
						.isVertical()) {
			return false;
		}
		final var theme = getHostLayoutContext().getTokens();
		final var tokens = theme
				.get(ThemeTokens.pressedGlassRim);
		return tokens.argb() > 0;
	}

	/**
	 * The accessory's state change can require a relayout. A change of focus visibility alone
	 * returns a bare relayout when the tab affects overflow and has focus, or when it is selected
	 * in a strip with several runs.
	 */
	Outcome onTabInteractionChanged(
			TabStripItem tab,
			InteractionState fromVisibility,
			InteractionState toVisibility,
			Outcome transition) {
		final int index = tabs.indexOf(tab);
		final NavButtonControl accessory = (index < 0) ? null
				: tabAccessories[index];
		final boolean layoutChanged = accessory != null
				&& accessory.updateState(toVisibility);
		Outcome effect = layoutChanged
				? transition.plus(Outcome.RELAYOUT)
				: transition;
		if (fromVisibility.isFocusVisible() == toVisibility
				.isFocusVisible()) {
			return effect;
		}
		if (affectsOverflow(tab) && tab.hasFocus()) {
			return Outcome.RELAYOUT;
		}
		if (runCount != 1 && isSelectedTab(tab)) {
			return Outcome.RELAYOUT;
		}
		return effect;
	}

	/**
	 * The pointer entered or left a tab or its close button, or the selection moved: the close
	 * button follows the tab. Neither changes the tab's focus, so one state stands for before and
	 * after.
	 */
	Outcome followTab(TabStripItem tab, Outcome transition) {
		final InteractionState state = tab.getInteractionState();
		return onTabInteractionChanged(tab, state, state, transition);
	}

	/**
	 * A tab that enters or leaves the layout changes the runs and the overflow, so the strip lays
	 * out again.
	 */
	Outcome resolveTransition(TabStripItem tab, ControlVisibility previous,
			ControlVisibility next, Outcome transition) {
		if (previous.isLaidOut() != next.isLaidOut()) {
			return transition.plus(Outcome.RELAYOUT);
		}
		return transition;
	}

	Outcome adjustTabTransition(TabStripItem tab, Outcome transition) {
		final InteractionState visibility = tab.getInteractionState();
		if (affectsOverflow(tab) && visibility.isFocusVisible()) {
			return transition.plus(Outcome.RELAYOUT);
		}
		return transition;
	}

	private boolean affectsOverflow(TabStripItem tab) {
		if (overflowButton == null) {
			return false;
		}
		return overflowFromMenu || !isTabVisible(tab);
	}

	/**
	 * The indicator's running state is read before it advances. The frame that finishes the
	 * indicator therefore still asks for a repaint.
	 */
	@Override
	public Outcome seekTo(long now) {
		final Outcome indicator = tabOffsets.advance(now);
		final boolean widthRunning = widthAnimation.advance(now);
		final boolean indicatorRunning = indicatorAnimation.isAnimating();
        indicatorAnimation.advance(now);
		final boolean idle = !widthRunning && !indicatorRunning;
		return idle ? indicator
				: indicator.plus(Outcome.REPAINT);
	}

	@Override
	public boolean isAnimating() {
		return tabOffsets.isAnimating()
				|| widthAnimation.isAnimating()
				|| indicatorAnimation.isAnimating();
	}

	@Override
	public Outcome finishAnimation() {
		// This is captured before finishing, for the same reason as in advance.
		final boolean active = widthAnimation.isAnimating()
				|| indicatorAnimation.isAnimating();
		widthAnimation.finish();
		indicatorAnimation.finish();
		final Outcome indicator = tabOffsets.finish();
		return active ? indicator.plus(Outcome.REPAINT) : indicator;
	}

	private void startWidthAnimation(SemanticId previousTabId) {
		final long duration = selectionAnimationDuration();
		if (duration == 0) {
			widthAnimation.finish();
			return;
		}
		final long now = getAnimationTime();
		widthAnimation.start(previousTabId, duration, now);
		if (isHostBusy()) {
			startAnimation();
		} else {
			widthAnimation.finish();
		}
	}

	/**
	 * Vertical strips take 600 ms, and this is checked before stacked, so a vertical stacked strip
	 * also gets 600. Stacked horizontal strips take 167 ms. Folder tabs, unmounted or disabled
	 * strips, and themes with animations off get 0, which means no width animation.
	 */
	private long selectionAnimationDuration() {
		if (!getLifecycle().isMounted()
				|| !effectiveVisibility().isEnabled()) {
			return 0;
        }
        final var theme = getHostLayoutContext().getTokens();
        final var motion = BaseTabSkin.forTheme(theme);
		if (!motion.animationsEnabled()) {
			return 0;
		}
		if (orientation
				.isVertical()) {
			return createFlipMillis;
		}
		if (stacked) {
			return createSquashMillis;
		}
		return 0;
	}

	/**
	 * Schedules a change of the selected tab.
	 * 
	 * @param value the ID of the tab to select
	 * @return pending value-change delivery
	 * @throws NullPointerException when the value is null
	 */
	public UiFuture<Long> bindSelectedTab(
			SemanticId value) {
		final SemanticId selectedId = Objects.requireNonNull(value,
				"value");
		return scheduleWrite(getSemanticId() + ".selectedTab",
                new SelectedTabMutation(this, selectedId));
	}

	/**
	 * Schedules a change of the selected tab in a batch.
	 * 
	 * @param batch the batch that owns the write
	 * @param value the ID of the tab to select
	 * @throws NullPointerException when the batch or value is null
	 */
	public void bindSelectedTabInBatch(UiBatch batch,
			SemanticId value) {
		final UiBatch uiBatch = Objects.requireNonNull(batch, "batch");
		final SemanticId selectedId = Objects.requireNonNull(value,
				"value");
        writeInBatch(uiBatch, getSemanticId()
                + ".selectedTab",
                new SelectedTabMutation(this, selectedId));
	}

	/**
	 * Schedules a change of the handler run when pointer or keyboard
	 * selection changes.
	 * 
	 * @param value the handler
	 * @return pending value-change delivery
	 * @throws NullPointerException when the value is null
	 */
	public UiFuture<Long> bindSelectionHandler(
			ChangeListener value) {
		final ChangeListener selectionListener = Objects
				.requireNonNull(value, "value");
		return scheduleWrite(getSemanticId() + ".selectionHandler",
                new TabSelectionChange(this, selectionListener));
	}

	/**
	 * Schedules a change of the selection handler in a batch.
	 * 
	 * @param batch the batch that owns the write
	 * @param value the handler
	 * @throws NullPointerException when the batch or value is null
	 */
	public void bindSelectionHandlerInBatch(UiBatch batch,
			ChangeListener value) {
		final UiBatch uiBatch = Objects.requireNonNull(batch, "batch");
		final ChangeListener selectionListener = Objects
				.requireNonNull(value, "value");
        writeInBatch(uiBatch, getSemanticId()
                + ".selectionHandler",
                new TabSelectionChange(this, selectionListener));
	}

	/**
	 * Schedules a change of the handler run when a tab is closed.
	 * 
	 * @param value the handler
	 * @return pending value-change delivery
	 * @throws NullPointerException when the value is null
	 */
	public UiFuture<Long> bindCloseHandler(
			PressListener value) {
		final PressListener closeListener = Objects
				.requireNonNull(value, "value");
		return scheduleWrite(getSemanticId() + ".tabCloseHandler",
                new TabStyleChange(this, closeListener));
	}

	/**
	 * Schedules a change of the close handler in a batch.
	 * 
	 * @param batch the batch that owns the write
	 * @param value the handler
	 * @throws NullPointerException when the batch or value is null
	 */
	public void bindCloseHandlerInBatch(UiBatch batch,
			PressListener value) {
		final UiBatch uiBatch = Objects.requireNonNull(batch, "batch");
		final PressListener closeListener = Objects
				.requireNonNull(value, "value");
        writeInBatch(uiBatch, getSemanticId()
                + ".tabCloseHandler",
                new TabStyleChange(this, closeListener));
	}

	/**
	 * Schedules a change of the handler run when the add button is pressed.
	 * 
	 * @param value the handler
	 * @return pending value-change delivery
	 * @throws NullPointerException when the value is null
	 */
	public UiFuture<Long> bindAddHandler(
			TapListener value) {
		final TapListener addListener = Objects.requireNonNull(
				value, "value");
		return scheduleWrite(getSemanticId() + ".tabAddHandler",
                new SelectionAction(this, addListener));
	}

	/**
	 * Schedules a change of the add handler in a batch.
	 * 
	 * @param batch the batch that owns the write
	 * @param value the handler
	 * @throws NullPointerException when the batch or value is null
	 */
	public void bindAddHandlerInBatch(UiBatch batch,
			TapListener value) {
		final UiBatch uiBatch = Objects.requireNonNull(batch, "batch");
		final TapListener addListener = Objects.requireNonNull(
				value, "value");
        writeInBatch(uiBatch, getSemanticId()
                + ".tabAddHandler",
                new SelectionAction(this, addListener));
	}

	/**
	 * Schedules a change of the action labels shown for this strip.
	 * 
	 * @param value the vocabulary
	 * @return pending value-change delivery
	 * @throws NullPointerException when the value is null
	 */
	public UiFuture<Long> bindVocabulary(
			TabStripVocabulary value) {
		final TabStripVocabulary vocab = Objects.requireNonNull(value,
				"value");
		return scheduleWrite(getSemanticId() + ".vocabulary",
                new TabRendererChange(this, vocab));
	}

	/**
	 * Schedules a change of the action labels in a batch.
	 * 
	 * @param batch the batch that owns the write
	 * @param value the vocabulary
	 * @throws NullPointerException when the batch or value is null
	 */
	public void bindVocabularyInBatch(UiBatch batch,
			TabStripVocabulary value) {
		final UiBatch uiBatch = Objects.requireNonNull(batch, "batch");
		final TabStripVocabulary vocab = Objects.requireNonNull(value,
				"value");
        writeInBatch(uiBatch, getSemanticId()
                + ".vocabulary",
                new TabRendererChange(this, vocab));
	}

	/**
	 * Queued drags and moves are dropped and the handlers return to no-ops, so nothing reaches
	 * handlers of an unmounted strip.
	 */
	@Override
	protected void onUnmount() {
		keyboardMoveState.reset();
		pendingMoveLists.clear();
		this.selectionHandler = noopSelectionHandler;
		this.closeHandler = noopCloseHandler;
		this.addHandler = noopAddHandler;
		this.tabOffsets.clear();
		indicatorAnimation.snapTo(false);
	}

	/**
	 * May be called once, and only before mount.
	 */
	void installSyncOwner(ElementResolver owner) {
		final ElementResolver syncOwner = Objects.requireNonNull(owner,
				"value");
		if (!getLifecycle().isBeforeMount()) {
			throw new IllegalStateException(
					"a tab strip synchronization owner must be installed before mount");
		}
		if (this.syncOwner != null) {
			throw new IllegalStateException(
					"a tab strip already has a synchronization owner");
		}
		this.syncOwner = syncOwner;
	}

	@Override
	protected void onArrange(LayoutContext host) {
		final Rect bounds = getBounds();
		orientation.arrange(this, tabComponents,
                bounds, host);
		arrangeTabs(host, bounds);
	}

	Size measureCore(
			LayoutContext metrics, Constraints constraints) {
		return orientation.measure(this, tabComponents,
                metrics, constraints);
	}

	/**
	 * A tab is shown only inside the visible range and when its status is displayed. Accessories
	 * of tabs that are not shown are hidden instead of arranged.
	 */
	private void arrangeTabs(LayoutContext metrics, Rect bounds) {
		final Theme theme = metrics.getTheme();
		final Font2 font = theme.get(ThemeTokens.tabFont);
		final int fontHeight = metrics.getTextMetrics().lineHeight(font);
		final int count = tabs.size();
		Rect lastVisible = null;
		for (int i = 0; i < count; i++) {
			final TabStripItem tab = tabs.get(i);
			final boolean shown = (i >= firstVisibleIndex && i < endVisibleIndex)
					&& tab.effectiveVisibility().isDisplayed();
			Rect bar = shown ? tab.getBounds() : emptyBounds;
			if (shown) {
				lastVisible = bar;
			}
			final NavButtonControl accessory = tabAccessories[i];
			if (accessory != null) {
				if (shown && accessory.effectiveVisibility().isDisplayed()) {
					final Rect slot = IndicatorSkinHelper.accessorySlot(
							theme, fontHeight, bar);
					accessory.arrange(slot, metrics);
				} else {
					accessory.clearBounds();
				}
			}
		}
		if (overflowButton != null) {
			if (isOverflowActive() && lastVisible != null) {
				final Rect slot = IndicatorSkinHelper
						.trailingSlot(theme, fontHeight,
								Math.toIntExact((long)
										lastVisible.x()
										+ lastVisible.width()),
								lastVisible);
				overflowButton.arrange(slot, metrics);
				// The add button is then placed after the overflow button rather than after the
				// last tab.
				lastVisible = slot;
			} else {
				overflowButton.clearBounds();
			}
		}
		if (addButton == null) {
			return;
		}
		if (!addButton.effectiveVisibility().isDisplayed()) {
			addButton.clearBounds();
			return;
		}
		// With no visible tab, the add button takes the leading slot of the whole strip.
		if (lastVisible == null) {
			final Rect slot = IndicatorSkinHelper.leadingSlot(theme,
					fontHeight, bounds);
			addButton.arrange(slot, metrics);
			return;
		}
		final Rect slot = IndicatorSkinHelper
				.trailingSlot(theme, fontHeight,
						Math.toIntExact((long) lastVisible.x()
								+ lastVisible.width()),
						lastVisible);
		addButton.arrange(slot, metrics);
	}

	/**
	 * Tabs can be hidden only when an overflow button is declared.
	 */
	boolean hasHiddenTabs() {
		final int count = tabs.size();
		return overflowButton != null
				&& endVisibleIndex - firstVisibleIndex < count;
	}

	boolean isOverflowActive() {
		return hasHiddenTabs() && overflowActive;
	}

	/**
	 * When focus is anywhere but the overflow button, focus goes to that button only while
	 * overflow is active. When the button itself has focus, the selected tab is returned if it is
	 * focusable and not hidden, else the first tab that is. The result is null when no tab
	 * qualifies.
	 */
	@Override
	BaseControl resolveFocusProxy(BaseControl focus) {
		if (overflowButton == null) {
			return null;
		}
		if (focus != overflowButton) {
			return isOverflowActive() ? overflowButton : null;
		}
		final SemanticId selectedId = selectedTabId;
		TabStripItem fallback = null;
		for (TabStripItem tab : tabs) {
			if (tab.isFocusableNow() && !tab.isHidden()) {
				if (tab.getSemanticId().equals(selectedId)) {
					return tab;
				}
				if (fallback == null) {
					fallback = tab;
				}
			}
		}
		return fallback;
	}

	/**
	 * Only selectable tabs outside the visible range are listed.
	 */
	List<TabStripItem> getHiddenTabs() {
		final ArrayList<TabStripItem> hidden = new ArrayList<>();
		final int count = tabs.size();
		for (int i = 0; i < count; i++) {
			if (i < firstVisibleIndex
					|| i >= endVisibleIndex) {
				final TabStripItem tab = tabs.get(i);
				if (isTabSelectable(tab)) {
					hidden.add(tab);
				}
			}
		}
		return hidden;
	}

	/**
	 * Without an overflow button every tab counts as visible. A tab not in the list has index -1
	 * and is not visible.
	 */
	boolean isTabVisible(TabStripItem tab) {
		if (overflowButton == null) {
			return true;
		}
		final int index = tabs.indexOf(tab);
		return index >= firstVisibleIndex && index < endVisibleIndex;
	}

	long getTabIndex(TabStripItem tab) {
		return tabs.indexOf(tab);
	}

	/**
	 * The long index is range-checked before the cast to int.
	 */
	Outcome getTabTransition(long index) {
		final int count = tabs.size();
		if (index < 0 || index >= count) {
			return Outcome.NONE;
		}
		return selectTab(tabs.get((int) index), "list")
				.plus(Outcome.REBUILD);
	}

	/**
	 * Picks the tabs of one run that fit beside the overflow button, keeping
	 * the selected tab among them, and hides the rest.
	 */
	RunLayout layoutRun(List<BaseControl> tabs, int[] widths,
			int run, Rect fallbackBounds, LayoutContext metrics) {
		final int count = tabs.size();
		// Resets the visible range before any early return, so a run that now fits keeps no range
		// left over from an earlier layout.
		this.firstVisibleIndex = 0;
		this.endVisibleIndex = count;
		this.overflowActive = false;
		this.overflowFromMenu = false;
		int barWidth = fallbackBounds.width();
		if (overflowButton == null
				|| TabRunLayouts.fits(
						widths, run, barWidth)) {
			return new RunLayout(tabs, fallbackBounds);
		}
		final int buttonWidth = arrangeGuarded(metrics);
		// Leaves room for the overflow button, clamped at 0 on a very narrow strip.
		barWidth = Math.max(0, barWidth - buttonWidth);
		final TabStripItem selected = findTabById(selectedTabId);
		final int selectedIndex = this.tabs.indexOf(selected);
		RunRange range = TabRunLayouts.visibleWindow(widths,
				run, barWidth, selectedIndex);
		if (isFullyVisible(range, count)) {
			return new RunLayout(tabs, fallbackBounds);
		}
		// A tab is pinned when it lies outside the range and has focus with visible focus. Only in
		// that case, or while the button's list is open, does the overflow button stay active.
		// Otherwise the range is recomputed with the full width, and that range is taken if it pins
		// no tab either.
		boolean pinned = hasPinnedTabs(range, count) || overflowButton.isOpen();
		if (!pinned) {
			final RunRange fallback = TabRunLayouts.visibleWindow(widths,
					run, fallbackBounds.width(),
					selectedIndex);
			if (!hasPinnedTabs(fallback, count)) {
				range = fallback;
				barWidth = fallbackBounds.width();
			}
		}
		this.firstVisibleIndex = range.start();
		this.endVisibleIndex = range.end();
		this.overflowActive = pinned;
		this.overflowFromMenu = !pinned;
		for (int i = 0; i < count; i++) {
			if (i < firstVisibleIndex
					|| i >= endVisibleIndex) {
				tabs.get(i).clearBounds();
			}
		}
		// This is a view of the run list, not a copy.
		final List<BaseControl> visibleTabs = tabs.subList(
				firstVisibleIndex, endVisibleIndex);
		final Rect run2Bounds = new Rect(
				fallbackBounds.x(),
				fallbackBounds.y(), barWidth,
				fallbackBounds.height());
		return new RunLayout(visibleTabs, run2Bounds);
	}

	private static boolean isFullyVisible(RunRange range, int assignedCount) {
		return range.start() == 0
				&& range.end() == assignedCount;
	}

	private boolean hasPinnedTabs(RunRange range, int count) {
		final int begin = range.start();
		final int end = range.end();
		for (int i = 0; i < count; i++) {
			if (i < begin || i >= end) {
				final TabStripItem tab = tabs.get(i);
				final InteractionState visibility = tab.getInteractionState();
				if (tab.hasFocus() && visibility.isFocusVisible()) {
					return true;
				}
			}
		}
		return false;
	}

	int arrangeGuarded(LayoutContext metrics) {
		final Theme theme = metrics.getTheme();
		final Font2 font = theme.get(ThemeTokens.tabFont);
		final int lineHeight = metrics.getTextMetrics().lineHeight(font);
		return IndicatorSkinHelper.buttonWidth(theme, lineHeight);
	}

	int getAddButtonWidth(LayoutContext metrics) {
		if (addButton == null
				|| !addButton.isParticipating(metrics)) {
			return 0;
		}
		final Theme theme = metrics.getTheme();
		final Font2 font = theme.get(ThemeTokens.tabFont);
		final int lineHeight = metrics.getTextMetrics().lineHeight(font);
		return IndicatorSkinHelper.buttonWidth(theme, lineHeight);
	}

	String getAddLabel() {
		return vocabulary.getAddTab();
	}

	String getOverflowLabel() {
		return vocabulary.getHiddenTabs();
	}

	String getListLabel() {
		return vocabulary.getHiddenTabs();
	}

	String getCloseShortcutLabel() {
		return formatCloseLabel(vocabulary,
				OperatingSystem.current());
	}

	/**
	 * Replaces {1} with the close shortcut and {0} with the close label. For example, with the
	 * modifier "Ctrl" and the close label "Close Tab", "{0} ({1})" gives "Close Tab (Ctrl+F4)". Command-key
	 * systems use "⌘W" instead.
	 */
	static String formatCloseLabel(
			TabStripVocabulary vocabulary, OperatingSystem os) {
		final String pattern = vocabulary.getCloseTabTooltip();
		final String primary = os.primaryModifierName();
		final String command = os.usesCommandKey()
				? "⌘W" : primary + closeShortcutSuffix;
		return pattern.replace("{1}", command).replace("{0}",
				vocabulary.getCloseTab());
	}

	/**
	 * The handler is captured at call time. Scheduling is keyed by the tab's close-button ID.
	 */
	Outcome closeTab(TabStripItem tab, String requestId) {
		if (!isTabSelectable(tab) || !tab.isClosable()) {
			return Outcome.NONE;
		}
		final SemanticId tabId = tab.getSemanticId();
		final PressListener handler = closeHandler;
		final TabCloseEvent event = new TabCloseEvent(
				tabId);
		final CloseTabTask key = new CloseTabTask(handler,
                event);
		final String runKey = TabButton.CLOSE_BUTTON
				.semanticFor(tabId).asString();
		final String keyDescription = "closeTab:" + requestId;
		getScheduler().schedule(runKey, keyDescription, 1, key);
		return Outcome.REPAINT;
	}

	public boolean hasKeyboardMoveHandler() {
		return keyboardMoveHandler != null;
	}

	void recordDragIndex(TabStripItem tab, int index) {
		if (keyboardMoveHandler == null
				|| !isTabSelectable(tab)) {
			return;
		}
		final int fromIndex = tabs.indexOf(tab);
		keyboardMoveState.begin(fromIndex, index);
	}

	Outcome moveDragTo(int x) {
		if (!keyboardMoveState.isActive()) {
			return Outcome.NONE;
		}
		final int slot = findDropSlot(x);
		final int to = computeDropIndex(
                keyboardMoveState.sourceIndex(), slot);
		final boolean moved = keyboardMoveState.update(x, to);
		return moved ? Outcome.REPAINT
				: Outcome.NONE;
	}

	/** Ends a drag at x and answers whether its drop moves the tab. */
	boolean endDrag(int x) {
		if (!keyboardMoveState.isActive()) {
			return false;
		}
		final int slot = findDropSlot(x);
		final int to = computeDropIndex(
                keyboardMoveState.sourceIndex(), slot);
		// Records the final position before finishing. A target of -1 after finish means there is
		// nothing to move.
		keyboardMoveState.update(x, to);
		keyboardMoveState.finish();
		final int from = keyboardMoveState.sourceIndex();
		final int finalIndex = keyboardMoveState.targetIndex();
		if (finalIndex != -1) {
			final MoveRequest request = createMoveRequest(tabs, from,
					finalIndex);
			runMove(request,
                    new PointerMoveTask(keyboardMoveHandler,
                            request),
					"pointer");
		}
		return finalIndex != -1;
	}

	Outcome getDragStatus() {
		return keyboardMoveState.reset()
				? Outcome.REPAINT
				: Outcome.NONE;
	}

	ActionResult moveTabByKeyboard(TabStripItem tab,
			int direction) {
		if (keyboardMoveHandler == null
				|| !isTabSelectable(tab)) {
			return ActionResult.unhandled();
		}
		final List<TabStripItem> stable = getEffectiveTabs();
		final int from = stable.indexOf(tab);
		final int count = stable.size();
		final boolean[] visibleSlots = new boolean[count];
		for (int i = 0; i < count; i++) {
			visibleSlots[i] = stable
					.get(i)
					.effectiveVisibility()
					.isDisplayed();
		}
		// A target of -1 means no move, but the key is still reported as handled.
		final int targetIndex = DragTracker.keyboardTarget(
                from, direction, visibleSlots);
		if (targetIndex == -1) {
			return ActionResult.handled();
		}
		final MoveRequest request = createMoveRequest(stable, from,
				targetIndex);
		// The pending order is queued before the move is scheduled, so a following keyboard move
		// already sees it.
		final List<TabStripItem> pendingOrder = reorder(stable, from,
				request.destination());
		pendingMoveLists.addLast(pendingOrder);
		runMove(request,
                new KeyboardMoveTask(this, keyboardMoveHandler,
                        request, pendingOrder),
				"keyboard");
		return ActionResult.handled();
	}

	/**
	 * Returns the order of the newest keyboard move that has not settled, so consecutive moves
	 * build on each other before the handler has applied them.
	 */
	private List<TabStripItem> getEffectiveTabs() {
		final List<TabStripItem> pending = pendingMoveLists.peekLast();
		return (pending != null) ? pending : tabs;
	}

	/**
	 * When the strip is no longer mounted, all pending orders are dropped instead of posting the
	 * settle task.
	 */
	void settleKeyboardMove(List<TabStripItem> pendingOrder) {
		if (!getLifecycle().isMounted()) {
			pendingMoveLists.clear();
			return;
		}
		final MoveSettledTask key = new MoveSettledTask(this,
                pendingOrder);
		final String keyDescription = getSemanticId()
				+ ".keyboardMoveSettled";
		getScheduler().post(getSemanticId().asString(),
				keyDescription, 0, key);
	}

    /**
     * Only a primary press without Shift or Alt starts a drag.
     */
    static boolean isDraggable(InputEvent event) {
        return event.isPrimaryButton() && !event.isShiftDown() && !event.isAltDown();
    }

    /**
     * Moves one tab from index from to index to. The strip's tab list, its child order, the
     * accessory array and the tab offsets are reordered together, so an index keeps naming the
     * same tab, accessory and offset afterwards. An active drag is cancelled on every tab first,
     * and the overflow list is dismissed, because both refer to the old order.
     */
    Outcome moveTab(int from, int to) {
        requireHost();
        if (from == to) {
            return Outcome.NONE;
        }
        final var uiArrangement = tabs;
        final boolean wasDragging = keyboardMoveState.isActive();
        keyboardMoveState.reset();
        if (wasDragging) {
            for (final var t : uiArrangement) {
                t.resetPending();
            }
            updateSelectionIndicator();
        }
        if (overflowButton != null) {
            overflowButton.dismiss();
        }
        final var nextUi = reorder(uiArrangement, from, to);
        final Throwable failure = proposeChildTopology(reorder(children(), from, to));
        this.tabs = nextUi;
        this.tabComponents = List.copyOf(nextUi);
        // Shifts the accessories between the two indices by one and puts the moved one at to. For
        // example, from 1 to 3 copies slot 2 into 1 and slot 3 into 2, then stores the old slot 1
        // in 3.
        final var movedAccessory = tabAccessories[from];
        if (to > from) {
            for (int i = from; i < to; i++) {
                tabAccessories[i] = tabAccessories[i + 1];
            }
        } else {
            for (int i = from; i > to; i--) {
                tabAccessories[i] = tabAccessories[i - 1];
            }
        }
        tabAccessories[to] = movedAccessory;
        tabOffsets.move(from, to);
        // the strip's own order is updated first; a failure of the child order surfaces afterwards
        if (failure instanceof Exception e) {
            throw sneakyThrow(e);
        }
        if (failure instanceof Error err) {
            throw err;
        }
        return Outcome.REBUILD;
    }

	/** Throws any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The unchecked cast lets a checked exception leave moveTab without a throws clause. The
		// call site writes "throw sneakyThrow(e)" only to satisfy the compiler; this method always
		// throws.
		throw (T) thrown;
	}

	/**
	 * Removes the element at from and inserts it at to, in a new immutable list. For example, [A,
	 * B, C, D] with from 1 and to 3 gives [A, C, D, B].
	 */
	static <T> List<T> reorder(List<T> tabs, int from,
			int to) {
		final ArrayList<T> reordered = new ArrayList<>(tabs);
		reordered.add(to, reordered.remove(from));
		return List.copyOf(reordered);
	}

	/**
	 * Collapses a drop slot that lies only past tabs with no visible bounds onto the tab's own
	 * neighbour. For example, with from 2 and slot 5, where tabs 3 and 4 are not shown, the result
	 * is 3. A tab counts as blocking only when it is displayed and has non-empty bounds.
	 */
	private int computeDropIndex(int fromIndex, int slotIndex) {
		if (slotIndex > fromIndex + 1
				&& !hasBlockingTab(fromIndex + 1,
						slotIndex)) {
			return fromIndex + 1;
		}
		if (slotIndex < fromIndex
				&& !hasBlockingTab(slotIndex, fromIndex)) {
			return fromIndex;
		}
		return slotIndex;
	}

	private boolean hasBlockingTab(int start, int endExclusive) {
		final List<TabStripItem> current = this.tabs;
		for (int i = start; i < endExclusive; i++) {
			final TabStripItem tab = current.get(i);
			final Rect bounds = tab.getBounds();
			if (tab.effectiveVisibility().isDisplayed()
					&& !bounds.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The after value names the tab currently at to, or is empty when to is one past the end. It
	 * uses the unconverted to, not back.
	 */
	private static MoveRequest createMoveRequest(
			List<TabStripItem> snapshot, int from, int to) {
        final var tab = snapshot.get(from).getSemanticId();
        final int back = DragTracker.destinationIndex(from, to);
		final int size = snapshot.size();
		var after = Optional.<SemanticId> empty();
		if (to < size) {
            after = Optional.of(snapshot.get(to).getSemanticId());
		}
		return new MoveRequest(tab, from, back, after);
	}

	private void runMove(MoveRequest request, Runnable key,
			String requestId) {
		final String runKey = request.tabId().asString();
		final String keyDescription = "moveTab:" + requestId;
		getScheduler().schedule(runKey, keyDescription, 1, key);
	}

	/**
	 * Returns the index of the first shown tab whose midpoint lies right of x, or one past the
	 * last shown tab. For tabs at x 0 and x 100, each 100 wide, x 149 gives 1 and x 150 gives 2.
	 * When no tab is shown, the result is 0.
	 */
	private int findDropSlot(int x) {
		final int count = tabs.size();
		int lastShown = -1;
		for (int i = 0; i < count; i++) {
			final TabStripItem tab = tabs.get(i);
			final Rect bounds = tab.getBounds();
			if (!tab.effectiveVisibility().isDisplayed()
					|| bounds.isEmpty()) {
				continue;
			}
			if (x < bounds.x() + (bounds.width() / 2)) {
				return i;
			}
			lastShown = i;
		}
		return lastShown + 1;
	}

	private TabStripItem findLastVisibleTab() {
		for (int i = tabs.size() - 1; i >= 0; i--) {
			final TabStripItem tab = tabs.get(i);
			final Rect bounds = tab.getBounds();
			if (tab.effectiveVisibility().isDisplayed()
					&& !bounds.isEmpty()) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * Does nothing unless the add button exists, is showing and is enabled.
	 */
	Outcome addTab(String requestId) {
		if (addButton == null
				|| !addButton.isShowing()
				|| !addButton.effectiveVisibility().isEnabled()) {
			return Outcome.NONE;
		}
		final TapListener handler = addHandler;
		final TapEvent event = new TapEvent();
		final AddTabTask key = new AddTabTask(handler,
                event);
        final var runKey = addButton.getSemanticId().asString();
		final String keyDescription = "addTab:" + requestId;
		getScheduler().schedule(runKey, keyDescription, 1, key);
		return Outcome.REPAINT;
	}

	@Override
	protected ActionResult onKeyChildDispatch(BaseControl target, InputEvent event) {
		return dispatchKeyFrom(target, event);
	}

	@Override
	protected ActionResult onKeyCloseTab(InputEvent event) {
		return getKeyboardFocusResult();
	}

	ActionResult getKeyboardFocusResult() {
		final TabStripItem selectedTab = findTabById(selectedTabId);
		if (!isTabSelectable(selectedTab)
				|| !selectedTab.isClosable()) {
			return ActionResult.unhandled();
		}
		return ActionResult.of(closeTab(selectedTab, "keyboard"));
	}

	private NavButtonControl getTabAccessory(int index) {
		checkIndex(index);
		return tabAccessories[index];
	}

	@Override
	protected SemanticPropertyMap getSemanticsPolicy() {
		final SemanticsBuilder semantics = SemanticPropertyMap.builder();
		semantics.put(SemanticProperties.selectedTabId, selectedTabId);
		return semantics.build();
	}

	/**
	 * The new ID is stored before the width animation and owner synchronisation, so both see it.
	 * The handler is scheduled even when the same tab is reselected. The handler is captured now,
	 * so a later rebind does not change a queued notification.
	 */
	Outcome selectTab(TabStripItem tab,
			String requestId) {
		if (!isTabSelectable(tab)) {
			return Outcome.NONE;
		}
		final SemanticId nextSelection = tab
				.getSemanticId();
		final SemanticId previousSelection = selectedTabId;
		final boolean selectionChanged = !previousSelection
				.equals(nextSelection);
		this.selectedTabId = nextSelection;
		if (selectionChanged) {
			startWidthAnimation(previousSelection);
		}
		final Outcome consequence = notifySelection(nextSelection);
		final ChangeListener key = selectionHandler;
		final TabSelectionEvent event = new TabSelectionEvent(
				previousSelection, nextSelection);
		final var selectionKey = new SelectionNotificationTask(
				key, event);
		final var runKey = nextSelection.asString();
		final String keyDescription = "selectTab:" + requestId;
		getScheduler().schedule(runKey, keyDescription, 1, selectionKey);
		final var selection = selectionChanged
				? getAdvanceResult()
				: Outcome.REPAINT;
		// The close buttons of the tab left and the tab selected follow the selection.
		Outcome result = selection.plus(consequence);
		for (TabStripItem changed : List.of(findTabById(previousSelection), tab)) {
			result = followTab(changed, result);
		}
		return result;
	}

	/**
	 * Steps cyclically in the given direction and wraps with floorMod. For example, with 4 tabs,
	 * from 0 and direction -1, the first candidate is index 3. After count steps the search
	 * reaches current again, which yields no outcome.
	 */
	Outcome moveSelection(TabStripItem current,
			int direction) {
		final List<TabStripItem> stable = getEffectiveTabs();
		final int from = stable.indexOf(current);
		final int count = stable.size();
		if (from < 0 || direction == 0) {
			return Outcome.NONE;
		}
		for (int steps = 1; steps <= count; steps++) {
			final TabStripItem candidate = stable.get(Math.floorMod(
					from + (direction * steps), count));
			if (isTabSelectable(candidate)) {
				return candidate == current
						? Outcome.NONE
						: selectTabWithOutcome(
								candidate,
								"arrow");
			}
		}
		return Outcome.NONE;
	}

	Outcome selectEdgeTab(boolean first) {
		final List<TabStripItem> stable = getEffectiveTabs();
		final int count = stable.size();
        for (int i = 0; i < count; i++) {
            final int index = first ? i : count - i - 1;
            final TabStripItem tab = stable.get(index);
            if (isTabSelectable(tab)) {
                return selectTabWithOutcome(tab,
                        "edge");
            }
        }
		return Outcome.NONE;
	}

	/**
	 * The tab is focused before it is selected.
	 */
	private Outcome selectTabWithOutcome(
			TabStripItem nextTab,
			String requestId) {
		final Outcome directionOutcome = canFocus(nextTab);
        final var selectionOutcome = selectTab(nextTab, requestId);
		return directionOutcome.plus(selectionOutcome);
	}

	private SemanticId validateInitialSelection(
			SemanticId initialSelectedTabId) {
		final SemanticId tabId = Objects
				.requireNonNull(initialSelectedTabId,
						"initialSelectedTabId");
		if (findTabById(tabId) == null) {
			throw new IllegalArgumentException("unknown tab ID: " + tabId);
		}
		return tabId;
	}

	private TabStripItem findTabById(
			SemanticId tabId) {
		for (final TabStripItem tab : tabs) {
			if (tab.getSemanticId().equals(tabId)) {
				return tab;
			}
		}
		return null;
	}

	private TabStripItem getTabOrThrow(int index) {
		checkIndex(index);
		return tabs.get(index);
	}

	private void checkIndex(int index) {
		final int count = tabs.size();
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException("tab index: " + index);
		}
	}

	boolean isSelectedTab(TabStripItem tab) {
		final SemanticId tabId = tab.getSemanticId();
		return selectedTabId.equals(tabId);
	}

	static boolean isTabSelectable(TabStripItem tab) {
		return tab.isShowing() && tab.effectiveVisibility().isEnabled();
	}

	/**
	 * The strip needs at least one tab, and tab IDs must be unique. List.copyOf already rejects
	 * null elements.
	 */
	private static List<TabStripItem> copyTabs(List<TabStripItem> tabs) {
		final List<TabStripItem> immutable = List.copyOf(tabs);
		if (immutable.isEmpty()) {
			throw new IllegalArgumentException(
					"a tab strip must have at least one tab");
		}
		final HashSet<SemanticId> tabIdSet = new HashSet<>();
		for (final TabStripItem tab : immutable) {
			final SemanticId tabId = Objects.requireNonNull(tab, "tab").getSemanticId();
			if (!tabIdSet.add(tabId)) {
				throw new IllegalArgumentException("duplicate tab ID: " + tabId);
			}
		}
		return immutable;
	}

	/**
	 * Returns the outcome of a selection change: a rebuild while tabs are
	 * hidden, else the orientation's outcome for this strip's run count.
	 * @return the outcome of a selection change
	 */
	final Outcome getAdvanceResult() {
		if (hasHiddenTabs()) {
			return Outcome.REBUILD;
		}
		return orientation.selectionOutcome(runCount);
	}

	Outcome notifySelection(
			SemanticId tabId) {
        final var owner = syncOwner;
        if (owner == null) {
			return Outcome.NONE;
        }
        return owner.resolve(tabId);
	}

	/**
	 * Compares by identity, so two pending lists with equal order stay distinct.
	 */
	boolean containsMoveList(List<TabStripItem> candidate) {
		for (List<TabStripItem> moveList : pendingMoveLists) {
			if (moveList == candidate) {
				return true;
			}
		}
		return false;
	}
}

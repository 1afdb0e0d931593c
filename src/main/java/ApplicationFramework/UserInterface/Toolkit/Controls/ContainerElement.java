/*
 * An abstract control that owns an ordered list of child controls and passes mounting, unmounting,
 * painting, bounds clearing, semantics collection, id lookup and hit testing on to them. Each
 * constructor fixes one of three topologies, recorded in retainedDynamicDescendantLimit: a fixed
 * list of children, an empty topology, or a dynamic topology with a non-negative retained
 * descendant limit. The children field is replaced by assigning a new list. While mounted under a
 * WindowContent host, a reorder goes through that host's updateDynamicChildren instead. Unmounting
 * takes two passes: onDetach begins unmount on each child this container parents, then
 * captureUnmountError finishes them in reverse order and merges their failures. Static helpers
 * check that per-child settings name only authored children and adjust size ranges during layout.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Constraints;
import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.SizeRange;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;

public abstract class ContainerElement extends BaseControl {
  // Markers kept in place of a descendant limit when the topology is not dynamic.
  private static final int FIXED_TOPOLOGY = -1;
  /**
   * Only the label-and-role constructor stores this marker. Because it differs from
   * FIXED_TOPOLOGY, hasDynamicTopology reports true for it and proposeChildTopology accepts it.
   */
  private static final int EMPTY_TOPOLOGY = -2;

  /**
   * Volatile, so a reader sees the most recently assigned list. Each loop below reads it once
   * through children() and iterates that snapshot.
   */
  private volatile List<BaseControl> children;
  /**
   * Either a non-negative limit for a dynamic topology or one of the two negative markers. The
   * dynamic constructor rejects negative values, so a real limit can never be mistaken for a
   * marker.
   */
  private final int retainedDynamicDescendantLimit;
  private final Role semanticRole;

  /**
   * The base answer is false. The method is package-private and not final, so subclasses in this
   * package may override it.
   */
  boolean acceptsChild(BaseControl child) {
    return false;
  }

  /**
   * Checks each candidate by reference against the authored children and returns them as an
   * unmodifiable identity set. For example, with authored [a, b], {b} gives {b} and {c} throws. An
   * empty candidate set returns Set.of() without scanning the children.
   */
  static Set<BaseControl> requireAuthoredSubset(final List<BaseControl> authoredChildren,
      final Set<BaseControl> candidates, final String annotationName) {
    if (candidates.isEmpty()) {
      return Set.of();
    }
    // An identity-backed set keeps membership consistent with the == test below, even for controls
    // that override equals.
    final var result = Collections.<BaseControl>newSetFromMap(new IdentityHashMap<>());
    for (final var candidate : candidates) {
      var owned = false;
      for (final var child : authoredChildren) {
        if (child == candidate) {
          owned = true;
          break;
        }
      }
      if (!owned) {
        throw new IllegalArgumentException("a " + annotationName
            + " minimum room must name one of its authored children");
      }
      result.add(candidate);
    }
    return Collections.unmodifiableSet(result);
  }

  /**
   * Builds a list aligned with authoredChildren that holds each child's mapped value, or null
   * where the child is unnamed. It returns null when nothing is named. For example, authored [a,
   * b, c] with {b→x} gives [null, x, null]. With {b→x, d→y}, only one key matches against a map
   * size of 2, so it throws.
   */
  static <T> List<T> mapAuthoredChildren(final List<BaseControl> authoredChildren,
      final IdentityHashMap<BaseControl, T> namedChildren, final String ownerKind,
      final String facing) {
    if (namedChildren == null || namedChildren.isEmpty()) {
      return null;
    }
    final var values = new ArrayList<T>(authoredChildren.size());
    var matchedChildren = 0;
    for (final var child : authoredChildren) {
      final var value = namedChildren.get(child);
      values.add(value);
      if (value != null) {
        matchedChildren++;
      }
    }
    // A count mismatch means at least one key of namedChildren is not among the authored children.
    if (matchedChildren != namedChildren.size()) {
      throw new IllegalArgumentException(
          "a " + ownerKind + " " + facing + " must name one of its authored children");
    }
    return Collections.unmodifiableList(values);
  }

  protected ContainerElement(final SemanticId semanticId, final BaseControl child) {
    this(semanticId, FormattedText.EMPTY, child);
  }

  protected ContainerElement(final SemanticId semanticId,
      final List<? extends BaseControl> children) {
    this(semanticId, FormattedText.EMPTY, children);
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final List<? extends BaseControl> children) {
    this(semanticId, FormattedText.of(label), children);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children) {
    this(semanticId, label, children, Role.GENERIC, Alignment.DEFAULT);
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final List<? extends BaseControl> children, final Alignment alignment) {
    this(semanticId, FormattedText.of(label), children, alignment);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children, final Alignment alignment) {
    this(semanticId, label, children, Role.GENERIC, alignment);
  }

  protected ContainerElement(final SemanticId semanticId, final String label, final BaseControl child) {
    this(semanticId, FormattedText.of(label), child);
  }

  /**
   * Delegates to the skinned single-child constructor with a null skin and a GENERIC role.
   */
  ContainerElement(final SemanticId semanticId, final FormattedText label, final BaseControl child) {
    this(semanticId, label, child, Role.GENERIC, Alignment.DEFAULT, null);
  }

  ContainerElement(final SemanticId semanticId, final String label, final BaseControl child,
      final Alignment alignment, final boolean interactive) {
    this(semanticId, FormattedText.of(label), child, alignment, interactive);
  }

  /**
   * Builds a single-child fixed topology. The role is always GENERIC here, whatever the subclass.
   */
  ContainerElement(final SemanticId semanticId, final FormattedText label, final BaseControl child,
      final Alignment alignment, final boolean interactive) {
    super(semanticId, label, alignment, interactive);
    this.children = List.of(Objects.requireNonNull(child, "child"));
    this.retainedDynamicDescendantLimit = FIXED_TOPOLOGY;
    this.semanticRole = Role.GENERIC;
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final Role semanticRole, final Alignment alignment) {
    this(semanticId, FormattedText.of(label), semanticRole, alignment);
  }

  /**
   * Builds an empty topology with no children. The super call here takes neither an interactive
   * flag nor a skin.
   */
  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final Role semanticRole, final Alignment alignment) {
    super(semanticId, label, alignment);
    this.children = List.of();
    this.retainedDynamicDescendantLimit = EMPTY_TOPOLOGY;
    this.semanticRole = Objects.requireNonNull(semanticRole, "semanticRole");
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final Role semanticRole, final int maximumRetainedDynamicDescendantCount) {
    this(semanticId, FormattedText.of(label), semanticRole, maximumRetainedDynamicDescendantCount);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final Role semanticRole, final int maximumRetainedDynamicDescendantCount) {
    this(semanticId, label, semanticRole, maximumRetainedDynamicDescendantCount, Alignment.DEFAULT);
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final Role semanticRole, final int maximumRetainedDynamicDescendantCount,
      final Alignment alignment) {
    this(semanticId, FormattedText.of(label), semanticRole, maximumRetainedDynamicDescendantCount,
        alignment);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final Role semanticRole, final int maximumRetainedDynamicDescendantCount,
      final Alignment alignment) {
    this(semanticId, label, semanticRole, maximumRetainedDynamicDescendantCount, alignment, null);
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final Role semanticRole, final int maximumRetainedDynamicDescendantCount,
      final Alignment alignment, final ControlSkinInstance<?> skin) {
    this(semanticId, FormattedText.of(label), semanticRole, maximumRetainedDynamicDescendantCount,
        alignment, skin);
  }

  /**
   * Builds a dynamic topology that starts with no children. A limit of 0 is accepted, while any
   * negative value is rejected, so it cannot collide with the markers.
   */
  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final Role semanticRole, final int maximumRetainedDynamicDescendantCount,
      final Alignment alignment, final ControlSkinInstance<?> skin) {
    super(semanticId, label, alignment, skin);
    this.children = List.of();
    if (maximumRetainedDynamicDescendantCount < 0) {
      throw new IllegalArgumentException(
          "maximumRetainedDynamicDescendantCount must be non-negative for dynamic topology");
    }
    this.retainedDynamicDescendantLimit = maximumRetainedDynamicDescendantCount;
    this.semanticRole = Objects.requireNonNull(semanticRole, "semanticRole");
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final List<? extends BaseControl> children, final Role semanticRole) {
    this(semanticId, FormattedText.of(label), children, semanticRole);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children, final Role semanticRole) {
    this(semanticId, label, children, semanticRole, Alignment.DEFAULT);
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final List<? extends BaseControl> children, final Role semanticRole,
      final Alignment alignment) {
    this(semanticId, FormattedText.of(label), children, semanticRole, alignment);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children, final Role semanticRole,
      final Alignment alignment) {
    // Delegates with interactive set to true.
    this(semanticId, label, children, semanticRole, alignment, true);
  }

  ContainerElement(final SemanticId semanticId, final String label,
      final List<? extends BaseControl> children, final Role semanticRole, final Alignment alignment,
      final boolean interactive) {
    this(semanticId, FormattedText.of(label), children, semanticRole, alignment, interactive);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children, final Role semanticRole, final Alignment alignment,
      final boolean interactive) {
    // Delegates with allowEmpty set to false, so an empty list throws.
    this(semanticId, label, children, semanticRole, alignment, interactive, false);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children, final Alignment alignment,
      final boolean allowEmpty) {
    // Delegates with the GENERIC role and interactive set to true.
    this(semanticId, label, children, Role.GENERIC, alignment, true, allowEmpty);
  }

  /**
   * List.copyOf takes a snapshot and rejects null elements. An empty list passes only when
   * allowEmpty is true.
   */
  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children, final Role semanticRole, final Alignment alignment,
      final boolean interactive, final boolean allowEmpty) {
    super(semanticId, label, alignment, interactive);
    this.children = List.copyOf(children);
    if (!allowEmpty && this.children.isEmpty()) {
      throw new IllegalArgumentException("a container must have at least one child");
    }
    this.retainedDynamicDescendantLimit = FIXED_TOPOLOGY;
    this.semanticRole = Objects.requireNonNull(semanticRole, "semanticRole");
  }

  protected ContainerElement(final SemanticId semanticId, final String label,
      final List<? extends BaseControl> children, final Role semanticRole,
      final Alignment alignment, final ControlSkinInstance<?> skin) {
    this(semanticId, FormattedText.of(label), children, semanticRole, alignment, skin);
  }

  /**
   * Unlike the allowEmpty path, this skinned list constructor always rejects an empty list.
   */
  ContainerElement(final SemanticId semanticId, final FormattedText label,
      final List<? extends BaseControl> children, final Role semanticRole,
      final Alignment alignment, final ControlSkinInstance<?> skin) {
    super(semanticId, label, alignment, skin);
    this.children = List.copyOf(children);
    if (this.children.isEmpty()) {
      throw new IllegalArgumentException("a container must have at least one child");
    }
    this.retainedDynamicDescendantLimit = FIXED_TOPOLOGY;
    this.semanticRole = Objects.requireNonNull(semanticRole, "semanticRole");
  }

  protected ContainerElement(final SemanticId semanticId, final String label, final BaseControl child,
      final Role semanticRole, final Alignment alignment, final ControlSkinInstance<?> skin) {
    this(semanticId, FormattedText.of(label), child, semanticRole, alignment, skin);
  }

  ContainerElement(final SemanticId semanticId, final FormattedText label, final BaseControl child,
      final Role semanticRole, final Alignment alignment, final ControlSkinInstance<?> skin) {
    super(semanticId, label, alignment, skin);
    this.children = List.of(Objects.requireNonNull(child, "child"));
    this.retainedDynamicDescendantLimit = FIXED_TOPOLOGY;
    this.semanticRole = Objects.requireNonNull(semanticRole, "semanticRole");
  }

  /**
   * Returns the field's current list. A list returned earlier is not updated when the field is
   * later reassigned.
   */
  public final List<BaseControl> children() {
    return children;
  }

  public final List<BaseControl> getChildren() {
    return children;
  }

  public final boolean hasChildren() {
    return !children.isEmpty();
  }

  /** The retained dynamic descendant limit; negative for a fixed or empty topology. */
  final int dynamicLimit() {
    return retainedDynamicDescendantLimit;
  }

  /** Name of the setting that holds {@link #dynamicLimit()}, for messages. */
  final String dynamicProperty() {
    return "maximumRetainedDynamicDescendantCount";
  }

  /**
   * Accepts both dynamic and empty topologies and rejects only fixed ones. The children field is
   * not assigned here: the proposed list goes to the WindowContent host, and the host's Throwable
   * result is returned as is.
   */
  protected final Throwable proposeChildTopology(final List<? extends BaseControl> replacementChildren) {
    if (retainedDynamicDescendantLimit == FIXED_TOPOLOGY) {
      throw new IllegalStateException("fixed container cannot transition child topology: "
          + getSemanticId());
    }
    // The copy rejects null elements and detaches the proposal from the caller's list.
    final List<BaseControl> repeatedBody =
        List.copyOf(Objects.requireNonNull(replacementChildren, "proposedChildren"));
    final var host = requireHost();
    if (!(host instanceof final WindowContent windowContent)) {
      throw new IllegalStateException("dynamic container requires window-content ownership: "
          + getSemanticId());
    }
    return windowContent.updateDynamicChildren(this, repeatedBody);
  }

  /**
   * Answers by asking the host's isSubtreeActive instead of scanning the children, so it needs a
   * WindowContent host.
   */
  public final boolean containsSubtree(final BaseControl child) {
    final var descendant = Objects.requireNonNull(child, "subtree");
    final var host = requireHost();
    if (!(host instanceof final WindowContent windowContent)) {
      throw new IllegalStateException("dynamic container requires window-content ownership: "
          + getSemanticId());
    }
    return windowContent.isSubtreeActive(descendant);
  }

  /**
   * True for EMPTY_TOPOLOGY as well as for any non-negative limit.
   */
  protected final boolean hasDynamicTopology() {
    return retainedDynamicDescendantLimit != FIXED_TOPOLOGY;
  }

  protected final int getRetainedDynamicDescendantLimit() {
    return retainedDynamicDescendantLimit;
  }

  protected String descendantLimitName() {
    return "maximumRetainedDynamicDescendantCount";
  }

  protected boolean exposesChildren() {
    return true;
  }

  /**
   * Unlike the final children(), this can be overridden in the package. addSemanticNodes reads it.
   */
  List<BaseControl> getLiveChildren() {
    return children;
  }

  protected boolean allowsEmptyTopology() {
    return true;
  }

  boolean canAdoptChild(final BaseControl child) {
    return true;
  }

  /**
   * Allowed only while the lifecycle reports unmounting, so the list cannot be emptied under
   * mounted children.
   */
  protected final void clearChildren() {
    final var lifecycle = getLifecycle();
    if (!lifecycle.isUnmounting()) {
      throw new IllegalStateException(
          "dynamic children may be cleared only while their container is unmounting");
    }
    children = List.of();
  }

  /**
   * Copies the list but neither checks the lifecycle nor notifies the host.
   */
  final void replaceChildren(final List<? extends BaseControl> replacement) {
    children = List.copyOf(replacement);
  }

  final void setChildrenUnchecked(final List<BaseControl> replacement) {
    // Stores the given list with no copy or null check. The caller must not change it afterwards,
    // since children() returns it directly.
    children = replacement;
  }

  /**
   * Accepts only a permutation of the current children, compared by reference. With equal sizes, a
   * successful removal for every requested entry proves it. For example, [a, b, c] accepts [c, a,
   * b], but [a, a, b] fails at the second a.
   */
  final Throwable reorderChildren(final List<? extends BaseControl> requested) {
    final List<BaseControl> reinsertion = List.copyOf(Objects.requireNonNull(requested, "reordered"));
    final var size = children.size();
    if (reinsertion.size() != size) {
      throw new IllegalArgumentException("a reorder keeps the container's children");
    }
    final var expected = new IdentityHashMap<BaseControl, Boolean>();
    for (final var child : children) {
      expected.put(child, Boolean.TRUE);
    }
    for (final var child : reinsertion) {
      if (expected.remove(child) == null) {
        throw new IllegalArgumentException("a reorder holds each of the container's children once");
      }
    }
    // While mounted under a WindowContent host, the host applies the new order and returns its
    // result. Otherwise the list is assigned directly and null is returned.
    if (BaseControl.inMountLifetime(getLifecycle()) && requireHost() instanceof final WindowContent windowContent) {
      return windowContent.updateDynamicChildren(this, reinsertion);
    }
    children = reinsertion;
    return null;
  }

  /**
   * Keeps only the maximum and clamps it at zero. For example, a maximum of 100 with 30 consumed
   * gives atMost(70), and 150 consumed gives atMost(0). The result lies within 0..maximum, so
   * toIntExact always fits. An unbounded capacity stays unbounded.
   */
  protected static SizeRange subtractConsumed(final SizeRange capacity, final long consumed) {
    if (consumed < 0L) {
      throw new IllegalArgumentException("consumed must be non-negative");
    }
    final OptionalInt maximum = capacity.getMaximum();
    if (maximum.isEmpty()) {
      return SizeRange.unbounded();
    }
    return SizeRange.atMost(Math.toIntExact(Math.max(0L, maximum.getAsInt() - consumed)));
  }

  /**
   * An unbounded range is never exhausted. Only a bounded maximum of exactly 0 counts.
   */
  static boolean isExhausted(final SizeRange capacity) {
    final OptionalInt maximum = capacity.getMaximum();
    return maximum.isPresent() && maximum.getAsInt() == 0;
  }

  /**
   * Measures the child's width both squeezed to zero and unconstrained, then returns the larger
   * width.
   */
  static int measureIntrinsicSize(final LayoutContext context, final BaseControl child) {
    final var minimum = child.measureWithin(context, Constraints.atMost(0));
    final var preferred = child.measureWithin(context, Constraints.unbounded());
    return Math.max(minimum.width(), preferred.width());
  }

  /**
   * When the child is a different container that holds removedChild, the measurement recurses
   * through that container's measureExtent, which subclasses may override to account for the
   * removed child. Any other child is measured at the exact length.
   */
  static int measureChildExtent(final LayoutContext context, final BaseControl child,
      final int length, final BaseControl removedChild) {
    if (child != removedChild && child instanceof final ContainerElement container
        && container.isAncestorOrSelfOf(removedChild)) {
      return container.measureExtent(context, length, removedChild);
    }
    return child.measureWithin(context, Constraints.exactly(length)).height();
  }

  /**
   * The base version ignores removedChild.
   */
  int measureExtent(final LayoutContext context, final int length, final BaseControl removedChild) {
    return measureWithin(context, Constraints.exactly(length)).height();
  }

  /**
   * The base version adds only this container and does not visit its children. The list never
   * grows past limit.
   */
  void collectDescendants(final LayoutContext context, final List<BaseControl> descendants,
      final int limit) {
    if (descendants.size() < limit) {
      descendants.add(this);
    }
  }

  /**
   * Containers decide through their own collectDescendants. Any other control is added directly,
   * subject to the same limit.
   */
  static void collectDescendantsOf(final LayoutContext context, final BaseControl ancestor,
      final List<BaseControl> descendants, final int limit) {
    if (ancestor instanceof final ContainerElement container) {
      container.collectDescendants(context, descendants, limit);
    } else if (descendants.size() < limit) {
      descendants.add(ancestor);
    }
  }

  /**
   * Each child is mounted on this container's host with this container as its parent, in list
   * order, before the onChildrenAttached hook runs.
   */
  @Override
  protected final void onMount() {
    final var host = requireHost();
    for (final var child : children()) {
      child.mountOn(host, this);
    }
    onChildrenAttached();
  }

  void onChildrenAttached() {
  }

  @Override
  final void onDetach() {
    for (final var child : children()) {
      // A child whose parent is now another control is skipped, so this container never begins its
      // unmount.
      if (child.getParent() == this) {
        child.beginUnmount(false);
      }
    }
  }

  /**
   * Finishes children in reverse list order. The first failure becomes the result and later ones
   * are added as suppressed. The identity check matters because addSuppressed throws when a
   * throwable would suppress itself.
   */
  @Override
  final Throwable captureUnmountError() {
    var failure = (Throwable) null;
    final var descendants = children();
    for (var index = descendants.size() - 1; index >= 0; index--) {
      final var child = descendants.get(index);
      if (child.getParent() != this) {
        continue;
      }
      final var childFailure = child.finishUnmount();
      if (childFailure != null) {
        if (failure == null) {
          failure = childFailure;
        } else if (failure != childFailure) {
          failure.addSuppressed(childFailure);
        }
      }
    }
    return failure;
  }

  @Override
  protected final SemanticsNode createSemanticNode() {
    return new SemanticsNode(getSemanticId(), semanticRole, getLabel(), true, getSemanticsPolicy(),
        getSemanticFlags());
  }

  protected SemanticPropertyMap getSemanticsPolicy() {
    return SemanticPropertyMap.empty();
  }

  protected Set<SemanticRole> getSemanticFlags() {
    return Set.of();
  }

  @Override
  protected void addSemanticNodes(final List<SemanticsNode> semanticNodes,
      final List<SemanticRelationship> semanticRelationships) {
    // Uses getLiveChildren, which subclasses in this package can override, rather than the final
    // children().
    for (final var child : getLiveChildren()) {
      child.collectSemanticsWith(semanticNodes, semanticRelationships);
    }
  }

  /**
   * Painting in list order leaves later children on top, which matches the reverse order of
   * findControlAt.
   */
  @Override
  protected final void onPaintContent(final PaintContext2 paintContext) {
    for (final var child : children()) {
      child.paint(paintContext);
    }
  }

  @Override
  protected final void onBoundsCleared() {
    for (final var child : children()) {
      child.clearBounds();
    }
  }

  /**
   * Checks this control first through super, then searches children depth-first in list order. The
   * first match wins.
   */
  @Override
  public final BaseControl findControlById(final SemanticId semanticId) {
    final var control = super.findControlById(semanticId);
    if (control != null) {
      return control;
    }
    for (final var child : children()) {
      final var descendant = child.findControlById(semanticId);
      if (descendant != null) {
        return descendant;
      }
    }
    return null;
  }

  protected boolean containsPoint(final int x, final int y) {
    return true;
  }

  protected boolean hitsChild(final BaseControl child, final int x, final int y) {
    return true;
  }

  boolean hitsSelf(final int x, final int y) {
    return true;
  }

  protected BaseControl resolvePointerTarget(final BaseControl childTarget) {
    return Objects.requireNonNull(childTarget, "descendant");
  }

  /**
   * A hidden control, or a point outside the bounds, yields null. With an active failure, or when
   * containsPoint is false, the children are skipped and only hitsSelf decides.
   */
  @Override
  public final BaseControl findControlAt(final int x, final int y) {
    if (!effectiveVisibility().isShown() || !getBounds().contains(x, y)) {
      return null;
    }
    if (hasActiveFailure() || !containsPoint(x, y)) {
      return hitsSelf(x, y) ? this : null;
    }
    // Later children are drawn on top, so they are tested first.
    final var descendants = children();
    for (var index = descendants.size() - 1; index >= 0; index--) {
      final var child = descendants.get(index);
      if (!hitsChild(child, x, y)) {
        continue;
      }
      // resolvePointerTarget may redirect a hit to one of its ancestors. For example, a hit leaf L
      // may resolve to its parent P, but P must contain L and lie within this container.
      final var childHit = child.findControlAt(x, y);
      if (childHit != null) {
        final var target = Objects.requireNonNull(resolvePointerTarget(childHit),
            "descendant pointer target");
        if (!isAncestorOrSelfOf(target)) {
          throw new IllegalStateException(
              "pointer target must remain within the container subtree");
        }
        if (!target.isAncestorOrSelfOf(childHit)) {
          throw new IllegalStateException(
              "pointer target must be the hit descendant or one of its ancestors");
        }
        return target;
      }
    }
    // No child claimed the point, so the container itself is hit only if hitsSelf agrees.
    return hitsSelf(x, y) ? this : null;
  }
}

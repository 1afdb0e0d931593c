package ApplicationFramework.UserInterface.Toolkit.Controls;

import ApplicationFramework.UserInterface.Toolkit.Core.Outcome;
import ApplicationFramework.UserInterface.Toolkit.Core.UiFuture;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import java.util.Objects;
import java.util.Set;

// A statistic card shows a name and a mutable value.
public final class StatisticCard extends BaseControl {
  // The skin family this control registers and reports as its binding.
  public static final SkinFamily<TabHostWrapper> FAMILY =
      new SkinFamily<>("statisticCard", StatisticCard.class, TabHostWrapper.class,
          TabHostWrapper::new);
  /**
   * Set.of() is immutable, so one empty instance serves every semantics node this card builds.
   */
  private static final Set<SemanticRole> EMPTY_ROLES = Set.of();

  // The card's label; the mutable value lives in `value`.
  private final String name;
  // Package-visible so the value action can replace it.
  String value;
  /**
   * Set by scroll events and cleared by idle; every change goes through setFlag so callers see
   * whether it moved.
   */
  private boolean flag;

  public StatisticCard(SemanticId semanticId, String name) {
    // Starts with an empty value, so the semantic label is just the name until a value is written.
    this(semanticId, name, "", Alignment.DEFAULT, null);
  }

  // Full constructor used by StatisticCardBuilder.
  StatisticCard(SemanticId semanticId, String name,
      String initialValue, Alignment alignment,
      ControlSkinInstance<TabHostWrapper> skin) {
    super(semanticId, name, alignment, skin);
    registerSkinFamily(FAMILY);
    this.name = name;
    // A null initial value fails construction here with a NullPointerException naming
    // initialValue.
    this.value = Objects.requireNonNull(initialValue, "initialValue");
  }

  public static StatisticCardBuilder builder(SemanticId semanticId, String name) {
    return new StatisticCardBuilder(semanticId, name);
  }

  @Override
  protected SkinFamily<?> getSkinFamily() {
    return FAMILY;
  }

  public String getSemanticName() {
    return name;
  }

  // Current value, read after the host-access check.
  public String getValue() {
    // The check runs before the read, so an access that fails the check never sees the value.
    assertHostAccess();
    return value;
  }

  // Current flag state, read after the host-access check.
  boolean isFlagged() {
    assertHostAccess();
    return flag;
  }

  // Schedules a value replacement and returns its future.
  public UiFuture<Long> replaceValue(CharSequence value) {
    // Converted to a String now, so later edits to a mutable CharSequence such as a StringBuilder
    // do not reach the action.
    final String display = Objects.requireNonNull(value, "replacement").toString();
    // Uses the same write key as replaceInBatch: the semantic id followed by ".value".
    return scheduleWrite(getSemanticId() + ".value", new StatisticValueAction(this, display));
  }

  // Adds a value replacement to the given batch.
  public void replaceInBatch(UiBatch batch, CharSequence value) {
    // The batch is checked before the value, so with both null the batch is the one reported.
    final UiBatch target = Objects.requireNonNull(batch, "batch");
    final String display = Objects.requireNonNull(value, "replacement").toString();
    writeInBatch(target, getSemanticId() + ".value",
        new StatisticValueAction(this, display));
  }

  @Override
  protected Outcome onHoverAt(int x, int y) {
    // A scroll with no held state always sets the flag.
    return setFlag(true);
  }

  @Override
  protected Outcome onPointerHeldAt(int x, int y, boolean held) {
    return setFlag(held);
  }

  @Override
  protected Outcome onHoverEnd() {
    // Idle always clears the flag.
    return setFlag(false);
  }

  @Override
  protected SemanticsNode createSemanticNode() {
    // For example, name "Users" and value "42" give "Users, 42", while value "  " gives "Users".
    final String label = joinText(name, value);
    return new SemanticsNode(
        getSemanticId(),
        Role.STATISTIC,
        label,
        isChainShown(),
        SemanticPropertyMap.empty(),
        EMPTY_ROLES);
  }

  // Name-then-value join, leaving out the comma-space when the value is blank.
  static String joinText(String name, String value) {
    // isBlank treats whitespace-only values as empty. The value must not be null.
    return value.isBlank() ? name : name + ", " + value;
  }

  // Reports STATE_CHANGED only when the flag actually changes.
  private Outcome setFlag(boolean v) {
    // Writing the same state again reports UNCHANGED and leaves the flag as is.
    if (flag == v) {
      return Outcome.UNCHANGED;
    }
    flag = v;
    return Outcome.STATE_CHANGED;
  }
}

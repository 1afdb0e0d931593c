/*
 * Encodes the semantic automation model into a binary frame through RequestWriter and decodes it
 * back through ResponseReader. The model covers snapshots of UI nodes with their properties,
 * actions and relationships, commands aimed at one node, command results, table queries and remote
 * errors. Every write method has a read counterpart that must consume the same fields in the same
 * order, because nothing in the frame names its fields. Readers check each count against a limit
 * before they allocate. They turn a constructor's IllegalArgumentException or DateTimeException
 * into WireFrameException, so a malformed frame always surfaces as one exception type. Enum-like
 * values pass through SemanticCodecs, and the class keeps no mutable state.
 */
package ApplicationFramework.UserInterface.Toolkit.Automation.LocalProcess;

import ApplicationFramework.UserInterface.Toolkit.Controls.PopupShowCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupCloseCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.InstanceId;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupHideCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.PopupToggleCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.DatePrecision;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateSelectorValue;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageZoom;
import ApplicationFramework.UserInterface.Toolkit.Controls.FocusPreviousCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.FocusNextCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.PartialDate;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ColourAlphaCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.OpaqueColourCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.DateCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.ImageZoomCommand;
import ApplicationFramework.UserInterface.Toolkit.Controls.PartialDateCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsNode;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticKey;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.KeyName;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.PropertyValue;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticPropertyMap;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticsBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationship;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRelationshipType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticScalarType;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RequestResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticResultStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Role;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Context;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BoolCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ToggleCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SplitterCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SelectCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetAlphaCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ClearCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Dispatcher;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.NamedSnapshot;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SnapshotAdvanceStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TablePackedContent;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.QueryResult;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableSelectionRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FailureDetail;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.TableContentStatus;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticRole;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.WaitRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseRequest;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Response;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.Identified;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.FocusCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.BlurCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ClickCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.DoubleClickCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetTextCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollToCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ExpandCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CollapseRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetRangeCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.LongValueCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetNumberCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowKeyOptionalCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SelectAllCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.UndoCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SetPairCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.HorizontalScrollCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.ScrollOffsetCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RangeSetCommand;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.CloseKind;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.RowSelectionOperation;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.ImmutableText;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;

/**
 * Holds only static methods and constants, and the private constructor below prevents instances.
 * Several package-visible methods are plain aliases that forward to a differently named encoder or
 * decoder.
 */
final class LocalSemanticCodec {
  static final int PROTOCOL_MAGIC = 1096111179;
  static final int PROTOCOL_VERSION = 45;
  static final int KIND_ONE = 1;
  static final int KIND_TWO = 2;
  static final int KIND_THREE = 1;
  static final int KIND_FOUR = 2;
  static final int KIND_FIVE = 3;
  static final int KIND_SIX = 4;
  static final int KIND_SEVEN = 5;
  static final int KIND_EIGHT = 6;
  static final int ROLE_ONE = 1;
  static final int ROLE_TWO = 2;
  static final int ROLE_THREE = 3;
  /**
   * Maximum number of UTF-16 chars in a SetText replacement. writeCommand enforces it on the way
   * out, and readCommand passes it to readCharArray on the way in, so 65536 chars is accepted and
   * 65537 is rejected on both sides.
   */
  static final int TEXT_REPLACEMENT_LIMIT = 65536;
  static final int RELATIONSHIP_LIMIT = 262144;
  /**
   * Caps the actions on one node. The table readers reuse it as the bound on column-key arrays, so
   * changing it also changes how many table columns a frame may carry.
   */
  static final int ACTION_LIMIT = 256;
  /**
   * Caps the properties on one node. Both writePropertyMap and readPropertyMap check it.
   */
  static final int PROPERTY_LIMIT = 256;
  /**
   * Caps the targets of one relationship. The table readers reuse it for row-key arrays, and
   * readPackedTable allows one more than this value for its offsets array.
   */
  static final int TARGET_LIMIT = 4096;
  /**
   * Package-level default only. The snapshot methods take their node limit as a parameter, and
   * that parameter also scales the relationship limit through checkedScale.
   */
  static final int NODE_LIMIT = 65536;

  /**
   * Command tags are the first int of every encoded command. writeCommand emits them and
   * readCommand dispatches on them. Each value must be unique, and both ends of the transport must
   * agree on it: renumbering one makes the peer decode a different command or fail with an unknown
   * tag.
   */
  private static final int TAG_FOCUS = 1;
  private static final int TAG_BLUR = 2;
  private static final int TAG_SET_VALUE = 3;
  private static final int TAG_CLICK = 4;
  private static final int TAG_RANGE = 5;
  private static final int TAG_DOUBLE_CLICK = 6;
  private static final int TAG_SET_TEXT = 7;
  private static final int TAG_SELECT = 8;
  private static final int TAG_SCROLL_TO = 9;
  private static final int TAG_SET_RANGE = 10;
  private static final int TAG_POPUP_SHOW = 11;
  private static final int TAG_POPUP_HIDE = 12;
  private static final int TAG_POPUP_CLOSE = 13;
  private static final int TAG_POPUP_TOGGLE = 14;
  private static final int TAG_FOCUS_NEXT = 15;
  private static final int TAG_FOCUS_PREVIOUS = 16;
  private static final int TAG_TOGGLE = 17;
  private static final int TAG_SPLITTER = 18;
  private static final int TAG_DATE = 19;
  private static final int TAG_EXPAND = 20;
  private static final int TAG_COLLAPSE_RANGE = 21;
  private static final int TAG_BOOL = 22;
  private static final int TAG_SCROLL_OFFSET = 23;
  private static final int TAG_ROW_KEY = 24;

  private static final int TAG_PARTIAL_DATE = 25;
  private static final int TAG_LONG_VALUE = 26;
  private static final int TAG_SET_NUMBER = 27;
  private static final int TAG_ROW_SELECTION = 28;
  private static final int TAG_CLEAR = 29;
  private static final int TAG_SELECT_ALL = 30;
  private static final int TAG_UNDO = 31;
  private static final int TAG_SCROLL = 32;
  private static final int TAG_SET_PAIR = 33;
  private static final int TAG_HORIZONTAL_SCROLL = 34;
  private static final int TAG_OPAQUE_COLOUR = 35;
  private static final int TAG_CLOSE = 36;
  private static final int TAG_RANGE_SET = 37;
  private static final int TAG_SET_ALPHA = 38;
  private static final int TAG_COLOUR_ALPHA = 39;
  private static final int TAG_IMAGE_ZOOM = 40;

  /**
   * Actions and relationships are sorted before writing, so the same snapshot always encodes to
   * the same bytes whatever order its set or list yields.
   */
  private static final Comparator<SemanticRole> ACTION_ORDER = new SemanticRoleComparator();
  private static final Comparator<SemanticRelationship> RELATIONSHIP_ORDER =
      new RelationshipComparator();

  /**
   * Not instantiable; every member is static.
   */
  private LocalSemanticCodec() {}

  /**
   * Writes a Context as two longs, start tick then end tick. readTimeRange reads them back in that
   * order, because Java evaluates the two readLong arguments left to right.
   */
  static void writeTimeRange(RequestWriter writer, Context timeRange) {
    long startTick = timeRange.startTick();
    long endTick = timeRange.endTick();
    writer.write(startTick);
    writer.write(endTick);
  }

  static Context readTimeRange(ResponseReader reader) {
    return Context.of(reader.readLong(), reader.readLong());
  }

  /**
   * Writes the wait request as three longs: the context's start and end ticks, then the timeout in
   * ticks. readTimedRange consumes exactly those three.
   */
  static void writeTimedRange(RequestWriter writer, WaitRequest request) {
    writeTimeRange(writer, request.context());
    writer.write(request.timeoutTicks());
  }

  static WaitRequest readTimedRange(ResponseReader reader) {
    Context timeRange = readTimeRange(reader);
    long timeoutTicks = reader.readLong();
    return new WaitRequest(timeRange, timeoutTicks);
  }

  /**
   * Writes the duration as whole nanoseconds in one long. Duration.toNanos throws
   * ArithmeticException for durations too large for a long of nanoseconds, roughly 292 years.
   */
  static void writeDuration(RequestWriter writer, Duration duration) {
    writer.write(duration.toNanos());
  }

  /**
   * Reads one long of nanoseconds, applies the reader's end requirement and rejects negative
   * values. For example, 1500000000 becomes a 1.5-second Duration, and -1 fails with
   * WireFrameException.
   */
  static Duration readIdleTimeout(ResponseReader reader) {
    long nanoseconds = reader.readLong();
    // Because requireEnd is called here, this decoder, and readDuration which forwards to it,
    // expects the duration to be the last field of its frame.
    reader.requireEnd();
    if (nanoseconds < 0L) {
      throw new WireFrameException("idle timeout must not be negative");
    }
    return Duration.ofNanos(nanoseconds);
  }

  /** Same as {@link #readIdleTimeout(ResponseReader)}. */
  static Duration readDuration(ResponseReader reader) {
    // Unlike readWaitRequest, this alias carries the end requirement and the non-negative check of
    // readIdleTimeout.
    return readIdleTimeout(reader);
  }

  /** Same as {@link #readTimedRange(ResponseReader)}. */
  static WaitRequest readWaitRequest(ResponseReader reader) {
    // Reads the three longs written by writeTimedRange and applies no end requirement, so more
    // fields may follow.
    return readTimedRange(reader);
  }

  /** Same as {@link #writeNamedSnapshot(RequestWriter, NamedSnapshot, int)}. */
  static void writeWaitResult(RequestWriter writer, NamedSnapshot named, int nodeLimit) {
    // The status string comes first, then the full snapshot, under the same node limit.
    writeNamedSnapshot(writer, named, nodeLimit);
  }

  /** Same as {@link #readCommandRecord(ResponseReader)}. */
  static CloseRequest readCloseRequest(ResponseReader reader) {
    // Decodes the time range followed by a tagged command, the layout writeCommandRecord produces.
    return readCommandRecord(reader);
  }

  /** Same as {@link #writeTimedLabel(RequestWriter, Response)}. */
  static void writeResponse(RequestWriter writer, Response response) {
    // Writes the time range, the revision and then the result label.
    writeTimedLabel(writer, response);
  }

  /** Same as {@link #readTableLayout(ResponseReader)}. */
  static TableSelectionRequest readTableSelectionRequest(ResponseReader reader) {
    // Reads the fields in the order writeTableLayout writes them, with row and column keys bounded
    // on read.
    return readTableLayout(reader);
  }

  /** Same as {@link #writeTableView(RequestWriter, QueryResult)}. */
  static void writeQueryResult(RequestWriter writer, QueryResult result) {
    // Writes the timed range, the target, the status and reason, then an optional packed table.
    writeTableView(writer, result);
  }

  /** Same as {@link #writeStringPair(RequestWriter, String, String)}: the rule id, then the message. */
  static void writeError(RequestWriter writer, String ruleId, String message) {
    writeStringPair(writer, ruleId, message);
  }

  /** A TEXT property's value: the ID's canonical form, as TextScalarCodec writes its text(). */
  static SemanticId readText(ResponseReader reader) {
    return readSemanticId(reader);
  }

  /**
   * Every ID on the wire is the canonical string form. A string that SemanticId.parse rejects
   * becomes WireFrameException, with the parse failure kept as the cause, so callers handle one
   * exception type for malformed frames.
   */
  static SemanticId readSemanticId(ResponseReader reader) {
    String canonical = reader.readString();
    try {
      return SemanticId.parse(canonical);
    } catch (IllegalArgumentException exception) {
      throw new WireFrameException("semantic ID is not canonical", exception);
    }
  }

  /**
   * Frame layout: time range, revision, node count, nodes, relationship count, relationships. The
   * node count is checked against nodeLimit before anything is written; the relationship count is
   * checked only after all nodes are encoded.
   */
  static void writeSnapshot(RequestWriter writer, Dispatcher snapshot, int nodeLimit) {
    List<SemanticsNode> nodes = snapshot.nodes();
    int nodeCount = nodes.size();
    if (nodeCount > nodeLimit) {
      throw new WireFrameException("semantic snapshot exceeds the node limit");
    }
    writeTimeRange(writer, snapshot.context());
    writer.write(snapshot.revision());
    writer.writeInt(nodeCount);
    for (SemanticsNode node : nodes) {
      writeSemanticNode(writer, node);
    }
    List<SemanticRelationship> sourceRelationships = snapshot.relationships();
    // Sorting a local list leaves the snapshot's own list untouched and makes the emitted order
    // depend only on RELATIONSHIP_ORDER.
    ArrayList<SemanticRelationship> relationships =
        new ArrayList<>(sourceRelationships);
    relationships.sort(RELATIONSHIP_ORDER);
    int relationshipCount = relationships.size();
    // The relationship bound grows with the node limit. If relationshipsPerNode returned 3, a node
    // limit of 65536 would allow 196608 relationships; checkedScale clamps products past
    // Integer.MAX_VALUE.
    if (relationshipCount > checkedScale(nodeLimit)) {
      throw new WireFrameException(
          "semantic snapshot exceeds the relationship limit");
    }
    writer.writeInt(relationshipCount);
    for (SemanticRelationship relationship : relationships) {
      writeRelationship(writer, relationship);
    }
  }

  /**
   * Reads in the order writeSnapshot writes. Each count goes through checkLimit before the
   * ArrayList is sized, so a corrupt count cannot ask for a huge initial capacity. A negative
   * count, which new ArrayList would itself reject, is reported as WireFrameException instead.
   */
  static Dispatcher readSnapshot(ResponseReader reader, int nodeLimit) {
    Context timeRange = readTimeRange(reader);
    long revision = reader.readLong();
    int nodeCount = reader.readInt();
    checkLimit(nodeCount, nodeLimit, "semantic node count");
    ArrayList<SemanticsNode> nodes = new ArrayList<>(nodeCount);
    for (int i = 0; i < nodeCount; i++) {
      nodes.add(readSemanticNode(reader));
    }
    int relationshipCount = reader.readInt();
    // Uses the same checkedScale bound as the writer, so any snapshot the writer accepts under a
    // given node limit is also accepted here under that limit.
    checkLimit(
        relationshipCount,
        checkedScale(nodeLimit),
        "semantic relationship count");
    ArrayList<SemanticRelationship> relationships =
        new ArrayList<>(relationshipCount);
    for (int i = 0; i < relationshipCount; i++) {
      relationships.add(readRelationship(reader));
    }
    // Cross-record consistency is left to the Dispatcher constructor; whatever it rejects with
    // IllegalArgumentException is reported as a malformed frame.
    try {
      return new Dispatcher(
          timeRange, revision, nodes, relationships);
    } catch (IllegalArgumentException exception) {
      throw new WireFrameException(
          "semantic snapshot relationships are invalid", exception);
    }
  }

  static void writeNamedSnapshot(
      RequestWriter writer,
      NamedSnapshot named,
      int nodeLimit) {
    // The status goes out as a string from SemanticCodecs, and readNamedSnapshot decodes it with
    // decodeAdvanceStatus before reading the snapshot.
    writer.write(SemanticCodecs.encode(named.status()));
    writeSnapshot(writer, named.snapshot(), nodeLimit);
  }

  static NamedSnapshot readNamedSnapshot(
      ResponseReader reader,
      int nodeLimit) {
    SnapshotAdvanceStatus status =
        SemanticCodecs.decodeAdvanceStatus(reader.readString());
    Dispatcher snapshot = readSnapshot(reader, nodeLimit);
    return new NamedSnapshot(status, snapshot);
  }

  /**
   * A command record is the time range followed by the tagged command described in writeCommand.
   */
  static void writeCommandRecord(RequestWriter writer, CloseRequest command) {
    writeTimeRange(writer, command.context());
    writeCommand(writer, command.command());
  }

  static CloseRequest readCommandRecord(ResponseReader reader) {
    Context timeRange = readTimeRange(reader);
    Identified command = readCommand(reader);
    return new CloseRequest(timeRange, command);
  }

  /**
   * The result label is written last, as a status string plus an optional reason.
   */
  static void writeTimedLabel(RequestWriter writer, Response response) {
    writeTimeRange(writer, response.context());
    writer.write(response.revision());
    writeLabel(writer, response.result());
  }

  static Response readTimedLabel(ResponseReader reader) {
    Context timeRange = readTimeRange(reader);
    long revision = reader.readLong();
    RequestResult result = readLabel(reader);
    return new Response(
        timeRange, revision, result);
  }

  /**
   * Layout: three longs from the wait request, target ID string, revision, row-key array,
   * column-key array, maximum UTF-16 int. No sizes are checked here; the reader bounds row keys by
   * TARGET_LIMIT and column keys by ACTION_LIMIT.
   */
  static void writeTableLayout(RequestWriter writer, TableSelectionRequest observation) {
    writeTimedRange(writer, observation.waitRequest());
    writer.write(observation.target().canonicalForm());
    writer.write(observation.revision());
    writer.write(observation.rowKeys());
    writer.write(observation.columnKeys());
    writer.writeInt(observation.maximumUtf16());
  }

  static TableSelectionRequest readTableLayout(ResponseReader reader) {
    WaitRequest timeRange = readTimedRange(reader);
    // The target goes through readSemanticId, so a non-canonical ID string rejects the whole
    // request.
    SemanticId target = readSemanticId(reader);
    long revision = reader.readLong();
    long[] rowKeys = reader.readLongArray(TARGET_LIMIT, "table row-key count");
    long[] columnKeys = reader.readLongArray(ACTION_LIMIT, "table column-key count");
    // The maximum is taken as read; any range rule is left to the TableSelectionRequest
    // constructor.
    int maximumUtf16 = reader.readInt();
    return new TableSelectionRequest(
        timeRange, target, revision, rowKeys, columnKeys, maximumUtf16);
  }

  /**
   * Layout: timed range, target, status and optional reason, then a presence flag, with the packed
   * table only when the flag is true.
   */
  static void writeTableView(RequestWriter writer, QueryResult snapshot) {
    writeTimedRange(writer, snapshot.waitRequest());
    writer.write(snapshot.target().canonicalForm());
    writeTableRef(writer, snapshot.detail());
    Optional<TablePackedContent> table = snapshot.table();
    boolean present = table.isPresent();
    writer.write(present);
    if (present) {
      writePackedTable(writer, table.get());
    }
  }

  static QueryResult readTableView(ResponseReader reader) {
    WaitRequest timeRange = readTimedRange(reader);
    SemanticId target = readSemanticId(reader);
    FailureDetail result = readTableRef(reader);
    // The boolean flag decides whether a packed table follows. When it is false, the next field in
    // the frame belongs to whatever the caller reads after this view.
    Optional<TablePackedContent> table = reader.readBoolean() ? Optional.of(readPackedTable(reader)) : Optional.empty();
    return new QueryResult(timeRange, target, result, table);
  }

  static void writeStringPair(RequestWriter writer, String first, String second) {
    writer.write(first);
    writer.write(second);
  }

  /**
   * Reads the pair written by writeError and joins the two strings with a colon and a space, so
   * "R1" and "bad input" become the message "R1: bad input". The exception is returned, not
   * thrown, so the caller chooses where to raise it.
   */
  static LocalAutomationTransportException readRemoteError(ResponseReader reader) {
    String kind = reader.readString();
    String message = reader.readString();
    return new LocalAutomationTransportException(kind + ": " + message);
  }

  /**
   * Layout: ID string, role code as an int, label, enabled flag, property map, action count,
   * action names. readSemanticNode consumes the same sequence.
   */
  private static void writeSemanticNode(RequestWriter writer, SemanticsNode node) {
    writer.write(node.id().canonicalForm());
    writer.writeInt(SemanticCodecs.encode(node.role()));
    writer.write(node.label());
    writer.write(node.enabled());
    writePropertyMap(writer, node.properties());
    Set<SemanticRole> sourceActions = node.actions();
    ArrayList<SemanticRole> actions =
        new ArrayList<>(sourceActions);
    // Sorting a copy gives a stable byte order for actions whatever the Set's iteration order.
    actions.sort(ACTION_ORDER);
    int actionCount = actions.size();
    // The action limit is checked only after the ID, label and properties have been written.
    if (actionCount > ACTION_LIMIT) {
      throw new WireFrameException("semantic node exceeds the action limit");
    }
    writer.writeInt(actionCount);
    for (SemanticRole action : actions) {
      // Actions travel by name; the reader turns each name back through SemanticRole.parse.
      writer.write(action.name());
    }
  }

  /**
   * Mirrors writeSemanticNode field for field; the role is decoded from its int code by
   * SemanticCodecs.
   */
  private static SemanticsNode readSemanticNode(ResponseReader reader) {
    SemanticId id = readSemanticId(reader);
    Role role = SemanticCodecs.decodeRole(reader.readInt());
    String label = reader.readString();
    boolean enabled = reader.readBoolean();
    SemanticPropertyMap properties = readPropertyMap(reader);
    int actionCount = reader.readInt();
    checkLimit(actionCount, ACTION_LIMIT, "semantic action count");
    // The LinkedHashSet keeps the wire order, which the writer sorted, and add's false result
    // reveals a repeated action name. The frame is then rejected instead of the duplicate being
    // dropped.
    Set<SemanticRole> actions =
        new LinkedHashSet<>();
    for (int i = 0; i < actionCount; i++) {
      String action = reader.readString();
      if (!actions.add(SemanticRole.parse(action))) {
        throw new WireFrameException("duplicate semantic action");
      }
    }
    return new SemanticsNode(
        id, role, label, enabled, properties, actions);
  }

  /**
   * Layout: source ID, relationship type code, target count, target IDs. Targets keep their list
   * order; only the list of relationships as a whole is sorted.
   */
  private static void writeRelationship(RequestWriter writer, SemanticRelationship relationship) {
    writer.write(relationship.getSourceId().canonicalForm());
    writer.writeInt(SemanticCodecs.encode(relationship.getType()));
    List<SemanticId> targets = relationship.getTargetIds();
    int targetCount = targets.size();
    if (targetCount > TARGET_LIMIT) {
      throw new WireFrameException("semantic relationship exceeds the target limit");
    }
    writer.writeInt(targetCount);
    for (SemanticId target : targets) {
      writer.write(target.canonicalForm());
    }
  }

  /**
   * Reads the layout of writeRelationship. A count of zero passes checkLimit but is rejected
   * separately, so every decoded relationship has at least one target.
   */
  private static SemanticRelationship readRelationship(ResponseReader reader) {
    SemanticId source = readSemanticId(reader);
    SemanticRelationshipType type =
        SemanticCodecs.decodeRelationshipType(reader.readInt());
    int targetCount = reader.readInt();
    checkLimit(targetCount, TARGET_LIMIT, "semantic relationship target count");
    if (targetCount == 0) {
      throw new WireFrameException("semantic relationship must have at least one target");
    }
    ArrayList<SemanticId> targets =
        new ArrayList<>(targetCount);
    for (int i = 0; i < targetCount; i++) {
      targets.add(readSemanticId(reader));
    }
    // Rules about source, type and targets are left to the SemanticRelationship constructor; its
    // IllegalArgumentException becomes a frame error.
    try {
      return new SemanticRelationship(source, type, targets);
    } catch (IllegalArgumentException exception) {
      throw new WireFrameException(
          "semantic relationship is invalid",
          exception);
    }
  }

  /**
   * Writes the entry count, then each entry in the order entries() returns them, after checking
   * the count against PROPERTY_LIMIT.
   */
  private static void writePropertyMap(RequestWriter writer, SemanticPropertyMap properties) {
    List<PropertyValue<?>> values = properties.entries();
    int count = values.size();
    if (count > PROPERTY_LIMIT) {
      throw new WireFrameException("semantic node exceeds the property limit");
    }
    writer.writeInt(count);
    for (PropertyValue<?> property : values) {
      writeProperty(writer, property);
    }
  }

  /**
   * Entries are added one by one to a builder, and the map is produced only after the last entry
   * is read.
   */
  private static SemanticPropertyMap readPropertyMap(ResponseReader reader) {
    int count = reader.readInt();
    checkLimit(count, PROPERTY_LIMIT, "semantic property count");
    SemanticsBuilder properties =
        SemanticPropertyMap.builder();
    for (int i = 0; i < count; i++) {
      readPropertyInto(reader, properties);
    }
    return properties.build();
  }

  /**
   * Per property: key name, scalar type code, key kind code, then the value encoded for that
   * scalar type. The type written here decides how SemanticCodecs.writeValue lays out the value
   * bytes.
   */
  private static void writeProperty(RequestWriter writer, PropertyValue<?> property) {
    SemanticKey key = property.key();
    writer.write(key.name().value());
    SemanticScalarType type = key.type();
    writer.writeInt(SemanticCodecs.encode(type));
    writer.writeInt(SemanticCodecs.encode(key.kind()));
    SemanticCodecs.writeValue(writer, type, property.value());
  }

  /**
   * Reads the key name first and wraps it in KeyName.
   */
  private static void readPropertyInto(ResponseReader reader, SemanticsBuilder properties) {
    String name = reader.readString();
    KeyName keyName = new KeyName(name);
    // Java evaluates arguments left to right, so the type code read in the second argument comes
    // before the kind code read in the fourth. That matches writeProperty's type-then-kind order;
    // swapping these arguments would silently swap the two codes.
    SemanticCodecs.readProperty(
        reader,
        reader.readInt(),
        keyName,
        SemanticCodecs.decodeKeyKind(reader.readInt()),
        properties);
  }

  /**
   * Each branch writes the tag, the target's canonical ID, then any payload, and returns. The
   * instanceof checks run in order and the first match wins, which matters only if one command
   * class extends another. A type that matches no branch gets WireFrameException naming its class.
   */
  private static void writeCommand(RequestWriter writer, Identified command) {
    SemanticId target = command.target();
    if (command instanceof FocusCommand) {
      writer.writeInt(TAG_FOCUS);
      writer.write(target.canonicalForm());
      return;
    }
    if (command instanceof BlurCommand) {
      writer.writeInt(TAG_BLUR);
      writer.write(target.canonicalForm());
      return;
    }
    if (command instanceof FocusNextCommand) {
      writer.writeInt(TAG_FOCUS_NEXT);
      writer.write(target.canonicalForm());
      return;
    }
    if (command instanceof FocusPreviousCommand) {
      writer.writeInt(TAG_FOCUS_PREVIOUS);
      writer.write(target.canonicalForm());
      return;
    }
    if (command instanceof SetValueCommand) {
      SetValueCommand value = (SetValueCommand) command;
      writer.writeInt(TAG_SET_VALUE);
      writer.write(target.canonicalForm());
      writer.write(value.value());
      return;
    }
    if (command instanceof ClickCommand) {
      writer.writeInt(TAG_CLICK);
      writer.write(target.canonicalForm());
      return;
    }
    if (command instanceof RangeCommand) {
      RangeCommand range = (RangeCommand) command;
      writer.writeInt(TAG_RANGE);
      writer.write(target.canonicalForm());
      writer.write(range.start());
      writer.write(range.end());
      return;
    }
    if (command instanceof DoubleClickCommand) {
      writer.writeInt(TAG_DOUBLE_CLICK);
      writer.write(target.canonicalForm());
      return;
    }
    // SetText payload: start long, end long, then the replacement as a char array. The length
    // check runs after the tag, target and offsets have been written.
    if (command instanceof SetTextCommand) {
      SetTextCommand textCommand = (SetTextCommand) command;
      writer.writeInt(TAG_SET_TEXT);
      writer.write(target.canonicalForm());
      writer.write(textCommand.start());
      writer.write(textCommand.end());
      ImmutableText replacement = textCommand.replacement();
      int length = replacement.length();
      if (length > TEXT_REPLACEMENT_LIMIT) {
        throw new WireFrameException("text replacement exceeds the limit");
      }
      // Copies exactly length chars into a new array, because the writer takes a char array rather
      // than the ImmutableText itself.
      char[] characters = new char[length];
      replacement.copyTo(characters, 0);
      writer.write(characters);
      return;
    }
    if (command instanceof SelectCommand) {
      SelectCommand select = (SelectCommand) command;
      writer.writeInt(TAG_SELECT);
      writer.write(target.canonicalForm());
      writer.write(select.start());
      writer.write(select.end());
      return;
    }
    if (command instanceof ScrollToCommand) {
      ScrollToCommand scroll = (ScrollToCommand) command;
      writer.writeInt(TAG_SCROLL_TO);
      writer.write(target.canonicalForm());
      writer.write(scroll.position());
      return;
    }
    if (command instanceof ExpandCommand) {
      ExpandCommand expand = (ExpandCommand) command;
      writer.writeInt(TAG_EXPAND);
      writer.write(target.canonicalForm());
      writer.write(expand.value());
      return;
    }
    if (command instanceof CollapseRangeCommand) {
      CollapseRangeCommand collapse = (CollapseRangeCommand) command;
      writer.writeInt(TAG_COLLAPSE_RANGE);
      writer.write(target.canonicalForm());
      writer.write(collapse.start());
      writer.write(collapse.end());
      return;
    }
    if (command instanceof SetRangeCommand) {
      SetRangeCommand range = (SetRangeCommand) command;
      writer.writeInt(TAG_SET_RANGE);
      writer.write(target.canonicalForm());
      writer.write(range.start());
      writer.write(range.end());
      return;
    }
    // The four popup commands share one payload, the instance ID as a long. The reader rebuilds
    // the InstanceId and maps its rejection to a frame error.
    if (command instanceof PopupShowCommand) {
      PopupShowCommand popup = (PopupShowCommand) command;
      writer.writeInt(TAG_POPUP_SHOW);
      writer.write(target.canonicalForm());
      writer.write(popup.instance().value());
      return;
    }
    if (command instanceof PopupHideCommand) {
      PopupHideCommand popup = (PopupHideCommand) command;
      writer.writeInt(TAG_POPUP_HIDE);
      writer.write(target.canonicalForm());
      writer.write(popup.instance().value());
      return;
    }
    if (command instanceof PopupCloseCommand) {
      PopupCloseCommand popup = (PopupCloseCommand) command;
      writer.writeInt(TAG_POPUP_CLOSE);
      writer.write(target.canonicalForm());
      writer.write(popup.instance().value());
      return;
    }
    if (command instanceof PopupToggleCommand) {
      PopupToggleCommand popup = (PopupToggleCommand) command;
      writer.writeInt(TAG_POPUP_TOGGLE);
      writer.write(target.canonicalForm());
      writer.write(popup.instance().value());
      return;
    }
    if (command instanceof ToggleCommand) {
      ToggleCommand toggle = (ToggleCommand) command;
      writer.writeInt(TAG_TOGGLE);
      writer.write(target.canonicalForm());
      writer.write(toggle.value());
      return;
    }
    // Written with writeInt because the reader takes the position as an int; a long here would
    // shift every later field.
    if (command instanceof SplitterCommand) {
      SplitterCommand splitter = (SplitterCommand) command;
      writer.writeInt(TAG_SPLITTER);
      writer.write(target.canonicalForm());
      writer.writeInt(splitter.position());
      return;
    }
    // Date payload: a presence flag, then the day as an epoch-day long only when present. For
    // example, 1970-01-02 encodes as true followed by 1.
    if (command instanceof DateCommand) {
      DateCommand date = (DateCommand) command;
      DateSelectorValue value = date.value();
      writer.writeInt(TAG_DATE);
      writer.write(target.canonicalForm());
      boolean present = value.hasDate();
      writer.write(present);
      if (present) {
        writer.write(value.getDate().toEpochDay());
      }
      return;
    }
    // Payload is the long value followed by the boolean flag. readCommand reads a long and then a
    // boolean in that order.
    if (command instanceof BoolCommand) {
      BoolCommand expand = (BoolCommand) command;
      writer.writeInt(TAG_BOOL);
      writer.write(target.canonicalForm());
      writer.write(expand.value());
      writer.write(expand.flag());
      return;
    }
    if (command instanceof ScrollOffsetCommand) {
      ScrollOffsetCommand scroll = (ScrollOffsetCommand) command;
      writer.writeInt(TAG_SCROLL_OFFSET);
      writer.write(target.canonicalForm());
      writer.writeInt(scroll.offset());
      return;
    }
    if (command instanceof RowKeyCommand) {
      RowKeyCommand row = (RowKeyCommand) command;
      writer.writeInt(TAG_ROW_KEY);
      writer.write(target.canonicalForm());
      writer.write(row.rowKey());
      return;
    }
    // Partial date payload: a presence flag, then the precision as one byte and the earliest day
    // as an epoch-day long. The reader accepts only that earliest day as the anchor.
    if (command instanceof PartialDateCommand) {
      PartialDateCommand date = (PartialDateCommand) command;
      PartialDate value = date.value();
      writer.writeInt(TAG_PARTIAL_DATE);
      writer.write(target.canonicalForm());
      boolean present = value.hasDate();
      writer.write(present);
      if (present) {
        writer.writeByte(SemanticCodecs.encode(value.getPrecision()));
        writer.write(value.getEarliest().toEpochDay());
      }
      return;
    }
    if (command instanceof LongValueCommand) {
      LongValueCommand value = (LongValueCommand) command;
      writer.writeInt(TAG_LONG_VALUE);
      writer.write(target.canonicalForm());
      writer.write(value.value());
      return;
    }
    if (command instanceof SetNumberCommand) {
      SetNumberCommand set = (SetNumberCommand) command;
      writer.writeInt(TAG_SET_NUMBER);
      writer.write(target.canonicalForm());
      writer.write(set.value());
      return;
    }
    // Row selection payload: operation byte, presence flag, then the row key only when present.
    // Whether a key must be present for a given operation is checked by RowKeyOptionalCommand on
    // the reading side.
    if (command instanceof RowKeyOptionalCommand) {
      RowKeyOptionalCommand row = (RowKeyOptionalCommand) command;
      writer.writeInt(TAG_ROW_SELECTION);
      writer.write(target.canonicalForm());
      writer.writeByte(SemanticCodecs.encode(row.operation()));
      OptionalLong optional = row.rowKey();
      boolean present = optional.isPresent();
      writer.write(present);
      if (present) {
        writer.write(optional.getAsLong());
      }
      return;
    }
    if (command instanceof ClearCommand) {
      writer.writeInt(TAG_CLEAR);
      writer.write(target.canonicalForm());
      return;
    }
    if (command instanceof SelectAllCommand) {
      writer.writeInt(TAG_SELECT_ALL);
      writer.write(target.canonicalForm());
      return;
    }
    if (command instanceof UndoCommand) {
      writer.writeInt(TAG_UNDO);
      writer.write(target.canonicalForm());
      return;
    }
    // Scroll payload mixes widths: the key is a long and the offset an int, and readCommand reads
    // them in the same order and widths.
    if (command instanceof ScrollCommand) {
      ScrollCommand scroll = (ScrollCommand) command;
      writer.writeInt(TAG_SCROLL);
      writer.write(target.canonicalForm());
      writer.write(scroll.key());
      writer.writeInt(scroll.offset());
      return;
    }
    if (command instanceof SetPairCommand) {
      SetPairCommand pair = (SetPairCommand) command;
      writer.writeInt(TAG_SET_PAIR);
      writer.write(target.canonicalForm());
      writer.write(pair.first());
      writer.write(pair.second());
      return;
    }
    if (command instanceof HorizontalScrollCommand) {
      HorizontalScrollCommand scroll = (HorizontalScrollCommand) command;
      writer.writeInt(TAG_HORIZONTAL_SCROLL);
      writer.write(target.canonicalForm());
      writer.writeInt(scroll.offset());
      return;
    }
    if (command instanceof OpaqueColourCommand) {
      OpaqueColourCommand colour = (OpaqueColourCommand) command;
      writer.writeInt(TAG_OPAQUE_COLOUR);
      writer.write(target.canonicalForm());
      writer.writeInt(colour.colour());
      return;
    }
    if (command instanceof RangeSetCommand) {
      RangeSetCommand range = (RangeSetCommand) command;
      writer.writeInt(TAG_RANGE_SET);
      writer.write(target.canonicalForm());
      writer.write(range.start());
      writer.write(range.end());
      return;
    }
    // Image zoom payload: the fit flag, and a percentage int only when the flag is false. A fit
    // zoom therefore costs one boolean.
    if (command instanceof ImageZoomCommand) {
      ImageZoomCommand zoom = (ImageZoomCommand) command;
      writer.writeInt(TAG_IMAGE_ZOOM);
      writer.write(target.canonicalForm());
      ImageZoom value = zoom.zoom();
      boolean fit = value.isFit();
      writer.write(fit);
      if (!fit) {
        writer.writeInt(value.percentage());
      }
      return;
    }
    if (command instanceof ColourAlphaCommand) {
      ColourAlphaCommand alpha = (ColourAlphaCommand) command;
      writer.writeInt(TAG_COLOUR_ALPHA);
      writer.write(target.canonicalForm());
      writer.writeInt(alpha.alpha());
      return;
    }
    if (command instanceof SetAlphaCommand) {
      SetAlphaCommand alpha = (SetAlphaCommand) command;
      writer.writeInt(TAG_SET_ALPHA);
      writer.write(target.canonicalForm());
      writer.write(alpha.value());
      return;
    }
    // Close carries no payload beyond its target.
    if (command instanceof CloseKind) {
      writer.writeInt(TAG_CLOSE);
      writer.write(target.canonicalForm());
      return;
    }
    throw new WireFrameException(
        "local transport does not support command "
            + command.getClass().getName());
  }

  /**
   * The tag and target are read before dispatch, so every tag, including an unknown one, must be
   * followed by a parseable canonical ID. The if-chain order differs from writeCommand's, which is
   * harmless here because tags are compared for equality.
   */
  private static Identified readCommand(ResponseReader reader) {
    int tag = reader.readInt();
    SemanticId target = readSemanticId(reader);
    if (tag == TAG_RANGE_SET) {
      long startTick = reader.readLong();
      long endTick = reader.readLong();
      return new RangeSetCommand(target, startTick, endTick);
    }
    if (tag == TAG_CLOSE) {
      return new CloseKind(target);
    }
    // True means ImageZoom.FIT and no percentage follows. Otherwise the percentage is read and
    // checked by ImageZoom.ofPercentage.
    if (tag == TAG_IMAGE_ZOOM) {
      if (reader.readBoolean()) {
        return new ImageZoomCommand(target, ImageZoom.FIT);
      }
      int percent = reader.readInt();
      try {
        ImageZoom zoom = ImageZoom.ofPercentage(percent);
        return new ImageZoomCommand(target, zoom);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid image zoom percentage", exception);
      }
    }
    // The alpha range is left to the ColourAlphaCommand constructor, whose
    // IllegalArgumentException becomes a frame error.
    if (tag == TAG_COLOUR_ALPHA) {
      int alpha = reader.readInt();
      try {
        return new ColourAlphaCommand(target, alpha);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid colour alpha", exception);
      }
    }
    if (tag == TAG_SET_ALPHA) {
      long ticks = reader.readLong();
      return new SetAlphaCommand(target, ticks);
    }
    if (tag == TAG_FOCUS) {
      return new FocusCommand(target);
    }
    if (tag == TAG_BLUR) {
      return new BlurCommand(target);
    }
    if (tag == TAG_FOCUS_NEXT) {
      return new FocusNextCommand(target);
    }
    if (tag == TAG_FOCUS_PREVIOUS) {
      return new FocusPreviousCommand(target);
    }
    if (tag == TAG_SET_VALUE) {
      long value = reader.readLong();
      return new SetValueCommand(target, value);
    }
    if (tag == TAG_CLICK) {
      return new ClickCommand(target);
    }
    if (tag == TAG_RANGE) {
      long startTick = reader.readLong();
      long endTick = reader.readLong();
      return new RangeCommand(target, startTick, endTick);
    }
    if (tag == TAG_DOUBLE_CLICK) {
      return new DoubleClickCommand(target);
    }
    // readCharArray enforces the same 65536-char bound the writer checks, and the whole returned
    // array becomes the replacement text.
    if (tag == TAG_SET_TEXT) {
      long startTick = reader.readLong();
      long endTick = reader.readLong();
      char[] characters = reader.readCharArray(
          TEXT_REPLACEMENT_LIMIT,
          "text replacement character count");
      ImmutableText replacement =
          ImmutableText.of(
              characters,
              0,
              characters.length);
      return new SetTextCommand(
          target, startTick, endTick, replacement);
    }
    if (tag == TAG_SELECT) {
      long startTick = reader.readLong();
      long endTick = reader.readLong();
      return new SelectCommand(target, startTick, endTick);
    }
    if (tag == TAG_SCROLL_TO) {
      long startTick = reader.readLong();
      return new ScrollToCommand(target, startTick);
    }
    if (tag == TAG_SET_RANGE) {
      long startTick = reader.readLong();
      long endTick = reader.readLong();
      return new SetRangeCommand(target, startTick, endTick);
    }
    if (tag == TAG_EXPAND) {
      long endTick = reader.readLong();
      return new ExpandCommand(target, endTick);
    }
    if (tag == TAG_COLLAPSE_RANGE) {
      long startTick = reader.readLong();
      long endTick = reader.readLong();
      return new CollapseRangeCommand(target, startTick, endTick);
    }
    // The InstanceId constructor validates the raw long; a value it rejects is reported as an
    // invalid popup instance.
    if (tag == TAG_POPUP_SHOW) {
      long instanceValue = reader.readLong();
      try {
        InstanceId instance = new InstanceId(instanceValue);
        return new PopupShowCommand(target, instance);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid window popup instance ID", exception);
      }
    }
    if (tag == TAG_POPUP_HIDE) {
      long instanceValue = reader.readLong();
      try {
        InstanceId instance = new InstanceId(instanceValue);
        return new PopupHideCommand(target, instance);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid window popup instance ID", exception);
      }
    }
    if (tag == TAG_POPUP_CLOSE) {
      long instanceValue = reader.readLong();
      try {
        InstanceId instance = new InstanceId(instanceValue);
        return new PopupCloseCommand(target, instance);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid window popup instance ID", exception);
      }
    }
    if (tag == TAG_POPUP_TOGGLE) {
      long instanceValue = reader.readLong();
      try {
        InstanceId instance = new InstanceId(instanceValue);
        return new PopupToggleCommand(target, instance);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid window popup instance ID", exception);
      }
    }
    if (tag == TAG_TOGGLE) {
      long ticks = reader.readLong();
      return new ToggleCommand(target, ticks);
    }
    // The divider position is read as an int, mirroring writeInt, and the SplitterCommand
    // constructor decides which positions are valid.
    if (tag == TAG_SPLITTER) {
      int position = reader.readInt();
      try {
        return new SplitterCommand(target, position);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid split-pane divider position", exception);
      }
    }
    // A false flag yields the empty date value, and no epoch day is read.
    if (tag == TAG_DATE) {
      if (reader.readBoolean() == false) {
        DateSelectorValue value = DateSelectorValue.empty();
        return new DateCommand(target, value);
      }
      long epochDay = reader.readLong();
      try {
        // LocalDate.ofEpochDay throws DateTimeException for days outside LocalDate's supported
        // range; that is mapped to a frame error.
        DateSelectorValue value =
            DateSelectorValue.of(LocalDate.ofEpochDay(epochDay));
        return new DateCommand(target, value);
      } catch (DateTimeException exception) {
        throw new WireFrameException("invalid date epoch day", exception);
      }
    }
    if (tag == TAG_BOOL) {
      long startTick = reader.readLong();
      boolean endTick = reader.readBoolean();
      return new BoolCommand(target, startTick, endTick);
    }
    if (tag == TAG_SCROLL_OFFSET) {
      int position = reader.readInt();
      try {
        return new ScrollOffsetCommand(target, position);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid vertical scroll offset", exception);
      }
    }
    if (tag == TAG_ROW_KEY) {
      long ticks = reader.readLong();
      return new RowKeyCommand(target, ticks);
    }
    if (tag == TAG_PARTIAL_DATE) {
      if (reader.readBoolean() == false) {
        PartialDate value = PartialDate.empty();
        return new PartialDateCommand(target, value);
      }
      // The precision byte is decoded before the epoch day, matching the writer's order.
      DatePrecision precision =
          SemanticCodecs.decodeDatePrecision(reader.readByte());
      long epochDay = reader.readLong();
      try {
        PartialDate value =
            PartialDate.of(
                LocalDate.ofEpochDay(epochDay),
                precision);
        // The frame is rejected if PartialDate.of maps the given day to a different earliest day.
        // Only the anchor the writer itself emits, getEarliest, is accepted, so each partial date
        // has a single encoding.
        if (value.getEarliest().toEpochDay() != epochDay) {
          throw new WireFrameException(
              "partial-date anchor is not canonical");
        }
        return new PartialDateCommand(target, value);
      } catch (DateTimeException exception) {
        throw new WireFrameException(
            "invalid partial-date epoch day",
            exception);
      }
    }
    if (tag == TAG_LONG_VALUE) {
      long ticks = reader.readLong();
      return new LongValueCommand(target, ticks);
    }
    if (tag == TAG_SET_NUMBER) {
      long value = reader.readLong();
      return new SetNumberCommand(target, value);
    }
    // The operation byte comes first, then the presence flag, then the optional row key.
    if (tag == TAG_ROW_SELECTION) {
      RowSelectionOperation operation =
          SemanticCodecs.decodeRowSelectionOperation(reader.readByte());
      boolean hasRow = reader.readBoolean();
      OptionalLong row = OptionalLong.empty();
      if (hasRow) {
        row = OptionalLong.of(reader.readLong());
      }
      // The constructor enforces that key presence matches the operation, for example by rejecting
      // a missing key for an operation that needs one; that failure becomes a frame error.
      try {
        return new RowKeyOptionalCommand(target, operation, row);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("row key presence does not match the operation",
            exception);
      }
    }
    if (tag == TAG_CLEAR) {
      return new ClearCommand(target);
    }
    if (tag == TAG_SELECT_ALL) {
      return new SelectAllCommand(target);
    }
    if (tag == TAG_UNDO) {
      return new UndoCommand(target);
    }
    // Reads the long key and then an int offset, the same widths and order writeCommand uses.
    if (tag == TAG_SCROLL) {
      long startTick = reader.readLong();
      int endTick = reader.readInt();
      return new ScrollCommand(target, startTick, endTick);
    }
    if (tag == TAG_SET_PAIR) {
      long startTick = reader.readLong();
      long endTick = reader.readLong();
      return new SetPairCommand(target, startTick, endTick);
    }
    // The offset's valid range is left to HorizontalScrollCommand; its rejection becomes a frame
    // error.
    if (tag == TAG_HORIZONTAL_SCROLL) {
      int offset = reader.readInt();
      try {
        return new HorizontalScrollCommand(target, offset);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid horizontal scroll offset", exception);
      }
    }
    // The colour int is validated by OpaqueColourCommand, and any value it refuses becomes a frame
    // error.
    if (tag == TAG_OPAQUE_COLOUR) {
      int value = reader.readInt();
      try {
        return new OpaqueColourCommand(target, value);
      } catch (IllegalArgumentException exception) {
        throw new WireFrameException("invalid opaque colour", exception);
      }
    }
    // Reached after the target has already been consumed, so the reader's position for this frame
    // is not meaningful afterwards.
    throw new WireFrameException("unknown semantic command tag: " + tag);
  }

  /**
   * The result status goes out as a string code from SemanticCodecs, followed by an optional
   * reason.
   */
  private static void writeLabel(RequestWriter writer, RequestResult result) {
    writer.write(SemanticCodecs.encode(result.labelId()));
    writeOptionalString(writer, result.reason());
  }

  private static RequestResult readLabel(ResponseReader reader) {
    SemanticResultStatus result = SemanticCodecs.decodeLabelId(reader.readString());
    Optional<String> reason = readOptionalString(reader);
    return new RequestResult(result, reason);
  }

  /**
   * Same shape as writeLabel, but for a table content status: status string, then optional reason.
   */
  private static void writeTableRef(RequestWriter writer, FailureDetail result) {
    writer.write(SemanticCodecs.encode(result.status()));
    writeOptionalString(writer, result.reason());
  }

  private static FailureDetail readTableRef(ResponseReader reader) {
    TableContentStatus result = SemanticCodecs.decodeTableContentStatus(reader.readString());
    Optional<String> reason = readOptionalString(reader);
    return new FailureDetail(result, reason);
  }

  /**
   * A presence boolean, with the string following only when present, so an empty Optional costs
   * one flag and a present empty string is still distinguishable from absence.
   */
  private static void writeOptionalString(RequestWriter writer, Optional<String> value) {
    boolean present = value.isPresent();
    writer.write(present);
    if (present) {
      writer.write(value.get());
    }
  }

  /**
   * Mirrors writeOptionalString: a false flag returns empty without reading a string.
   */
  private static Optional<String> readOptionalString(ResponseReader reader) {
    if (reader.readBoolean() == false) {
      return Optional.empty();
    }
    return Optional.of(reader.readString());
  }

  /**
   * Layout: revision, row keys, column keys, offsets, text, each array written whole; no sizes are
   * checked here.
   */
  private static void writePackedTable(RequestWriter writer, TablePackedContent table) {
    writer.write(table.revision());
    writer.write(table.rowKeys());
    writer.write(table.columnKeys());
    writer.write(table.offsets());
    writer.write(table.text());
  }

  /**
   * Each array is bounded on read: rows by TARGET_LIMIT, columns by ACTION_LIMIT, offsets by
   * TARGET_LIMIT + 1, and text by 4194304 chars, which is 4 * 1024 * 1024. Any consistency between
   * offsets and text is left to TablePackedContent.
   */
  private static TablePackedContent readPackedTable(ResponseReader reader) {
    long revision = reader.readLong();
    long[] rowKeys = reader.readLongArray(TARGET_LIMIT, "packed table row count");
    long[] columnKeys =
        reader.readLongArray(ACTION_LIMIT, "packed table column count");
    int[] offsets = reader.readIntArray(TARGET_LIMIT + 1, "packed table offset count");
    char[] text =
        reader.readCharArray(4194304, "packed table text length");
    return new TablePackedContent(
        revision, rowKeys, columnKeys, offsets, text);
  }

  /**
   * The limit is inclusive and negatives are rejected. With limit 256, a count of 256 passes while
   * 257 and -1 throw.
   */
  private static void checkLimit(int count, int limit, String description) {
    if (count < 0 || count > limit) {
      throw new WireFrameException(
          description + " is outside its limit");
    }
  }

  // Saturates at Integer.MAX_VALUE instead of overflowing.
  private static int checkedScale(int size) {
    // Multiplying in long keeps the product from wrapping. For example, 1073741824 * 3 exceeds
    // Integer.MAX_VALUE and returns Integer.MAX_VALUE instead of a negative int.
    long scaled = (long) size * SemanticCodecs.relationshipsPerNode();
    if (scaled > Integer.MAX_VALUE) {
      return Integer.MAX_VALUE;
    }
    return (int) scaled;
  }
}

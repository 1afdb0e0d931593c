package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The render-command registry: maps every render-command class to its dispatch tag.
 *
 * <p>The declaration order of {@link #COMMANDS} below is the protocol: its index is the
 * {@link CommandDescriptor#tag() tag} of each command.
 */
public final class RenderCommandRegistry {

  /**
   * Command classes in dispatch order: the permitted subclasses of {@link RenderCommand}, one
   * entry each.
   */
  private static final CommandDescriptor[] COMMANDS = {
      new CommandDescriptor(0, ColoredRect.class, true),
      new CommandDescriptor(1, FillRectBatch.class, true),
      new CommandDescriptor(2, Highlight.class, true),
      new CommandDescriptor(3, GradientBar.class, true),
      new CommandDescriptor(4, EdgeGradient.class, true),
      new CommandDescriptor(5, Line.class, true),
      new CommandDescriptor(6, GradientArc.class, true),
      new CommandDescriptor(7, Outline.class, true),
      new CommandDescriptor(8, TwoToneBlock.class, true),
      new CommandDescriptor(9, StrokeRect.class, true),
      new CommandDescriptor(10, Bevel.class, true),
      new CommandDescriptor(11, Border.class, true),
      new CommandDescriptor(12, ArcShape.class, true),
      new CommandDescriptor(13, TextLabel.class, true),
      new CommandDescriptor(14, DrawTextBatch.class, true),
      new CommandDescriptor(15, DrawTextLine.class, false),
      new CommandDescriptor(16, DrawTextBlock.class, false),
      new CommandDescriptor(17, Badge.class, false),
      new CommandDescriptor(18, RoundedPanel.class, true),
      new CommandDescriptor(19, Glint.class, true),
      new CommandDescriptor(20, ClipRect.class, true),
      new CommandDescriptor(21, PopClip.class, false),
      new CommandDescriptor(22, FilledArc.class, true),
      new CommandDescriptor(23, StrokePolyline.class, true),
      new CommandDescriptor(24, GradientRoundStroke.class, true),
      new CommandDescriptor(25, GradientRect.class, true),
      new CommandDescriptor(26, FillConvexPolygon.class, true),
      new CommandDescriptor(27, RenderSurface.class, true),
      new CommandDescriptor(28, PopCompositedSurface.class, false),
      new CommandDescriptor(29, GradientShape.class, true),
      new CommandDescriptor(30, Blur.class, true),
      new CommandDescriptor(31, Shadow.class, true),
      new CommandDescriptor(32, PushTransform.class, true),
      new CommandDescriptor(33, PopTransform.class, false),
      new CommandDescriptor(34, ShadowSpec.class, true),
      new CommandDescriptor(35, TransformedSnapshot.class, true),
  };

  /**
   * Built during class initialisation, so a misnumbered or duplicated entry fails the first use of
   * this class.
   */
  private static final Map<Class<?>, CommandDescriptor> COMMANDS_BY_CLASS = buildIndex();

  private RenderCommandRegistry() {}

  /** Number of registered command types — the handler-table length every walker must fill. */
  public static int size() {
    // Handler tables must have exactly this length; validateHandlers rejects both shorter and
    // longer tables.
    return COMMANDS.length;
  }

  /** The full descriptor list, indexed by tag. */
  public static List<CommandDescriptor> all() {
    // Immutable view; callers cannot reorder or replace entries.
    return List.of(COMMANDS);
  }

  /** The descriptor registered for {@code tag}. */
  public static CommandDescriptor byTag(int tag) {
    // Tags are the table positions 0..size()-1; anything else is rejected rather than clamped.
    if (tag < 0 || tag >= COMMANDS.length) {
      throw new IllegalArgumentException("unknown render-command tag: " + tag);
    }
    return COMMANDS[tag];
  }

  /** The descriptor registered for the exact command class — subclasses do not dispatch. */
  public static CommandDescriptor byClass(Class<? extends RenderCommand> commandClass) {
    // Lookup is by exact class, so a command whose runtime class is not in the table fails here
    // even if its supertype is registered.
    final CommandDescriptor descriptor =
        COMMANDS_BY_CLASS.get(Objects.requireNonNull(commandClass, "commandClass"));
    if (descriptor == null) {
      throw new IllegalStateException("unregistered render command: " + commandClass.getName());
    }
    return descriptor;
  }

  /** The descriptor registered for the exact class of {@code command}. */
  public static CommandDescriptor byCommand(RenderCommand command) {
    // Uses the runtime class, so the same exact-class rule as byClass applies.
    final Class<?> commandClass = Objects.requireNonNull(command, "command").getClass();
    final CommandDescriptor descriptor = COMMANDS_BY_CLASS.get(commandClass);
    if (descriptor == null) {
      throw new IllegalStateException("unregistered render command: " + commandClass.getName());
    }
    return descriptor;
  }

  /**
   * Asserts that {@code handlersByTag} provides exactly one handler for every registered tag.
   *
   * @throws IllegalStateException if the table length differs from {@link #size()} or any
   *     handler is null
   */
  public static void validateHandlers(Object[] handlersByTag) {
    // A null table throws NullPointerException, while a wrong length or a missing entry throws
    // IllegalStateException naming the tag and class.
    final Object[] handlers = Objects.requireNonNull(handlersByTag, "handlersByTag");
    final int count = COMMANDS.length;
    if (handlers.length != count) {
      throw new IllegalStateException(
          "handler table covers " + handlers.length + " of " + count + " render-command tags");
    }
    for (int tag = 0; tag < count; tag++) {
      if (handlers[tag] == null) {
        throw new IllegalStateException(
            "no handler registered for render-command tag "
                + tag
                + " ("
                + COMMANDS[tag].commandClass().getName()
                + ")");
      }
    }
  }

  /**
   * Checks only tag-to-position agreement and duplicates; a permitted command left out of the
   * table surfaces later as an unregistered-command error.
   */
  private static Map<Class<?>, CommandDescriptor> buildIndex() {
    final Map<Class<?>, CommandDescriptor> index = HashMap.newHashMap(COMMANDS.length);
    for (int tag = 0; tag < COMMANDS.length; tag++) {
      final CommandDescriptor descriptor = COMMANDS[tag];
      if (descriptor.tag() != tag) {
        throw new IllegalStateException(
            "render-command descriptor tag "
                + descriptor.tag()
                + " does not match its table position "
                + tag);
      }
      // Map.put returning a prior value means the same class appears twice.
      final CommandDescriptor prior = index.put(descriptor.commandClass(), descriptor);
      if (prior != null) {
        throw new IllegalStateException(
            "duplicate render-command registration: " + descriptor.commandClass().getName());
      }
    }
    // The copy is immutable, so the index cannot drift from COMMANDS after initialisation.
    return Map.copyOf(index);
  }
}

/*
 * Holds one validated frame: a revision, a size, a render plan with primary commands, retained
 * text, a raster arena and an optional alternate command list, the surfaces that split the
 * commands, and a few presentation extras. Every constructor that builds or resizes the plan ends
 * in validateSnapshot, which walks the commands once to check surface starts, clip, transform and
 * composited-surface nesting, text and raster references, and a blur-tile pixel budget. The static
 * factories derive a frame from an earlier one and require a strictly larger revision; ofPayload
 * and ofPayloadWithSurfaces share the earlier plan object and skip revalidation when size and
 * surfaces are unchanged. matchingCommands and ofMatchedCommands work as a pair: the first returns
 * one of the stored lists by reference, and the second accepts only such a reference. The with*
 * methods copy a snapshot with one extra changed, keeping its revision and plan.
 */
package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Immutable snapshot of one rendered frame.
 */
public final class RenderSnapshot {
    /**
     * Upper bound shared by the surface list, checked in validateSurfaces, and the leaving-surface
     * list, checked in withLeavingSurfaces.
     */
    static final int MAX_SURFACES = 16;

    /**
     * Must be non-negative; snapshots derived from a previous one through the static factories
     * carry a strictly larger value, while the with* copies keep the same value.
     */
    private final long revision;
    private final int width;
    private final int height;
    /**
     * Primary commands, retained text, raster arena and optional alternate commands in one object;
     * snapshots made by ofPayload, ofPayloadWithSurfaces or a with* method hold the very same
     * instance, which is what sharesContentWith tests.
     */
    private final RenderPlan content;
    /**
     * Splits the primary commands into consecutive ranges, with the first entry placed at the
     * whole frame; see validateSurfaces.
     */
    private final List<RenderNode> surfaces;
    /**
     * Set to TextRendering.GREYSCALE by every constructor except the private copy constructor used
     * by the with* methods.
     */
    private final TextRendering background;
    /**
     * At most MAX_SURFACES entries, enforced by withLeavingSurfaces; empty on every freshly built
     * or payload-derived snapshot.
     */
    private final List<LeavingSurface> leavingSurfaces;
    /**
     * Its extent may not pass the primary command count, enforced in withControl; starts empty.
     */
    private final RunStore control;

    public RenderSnapshot(
        long revision,
        int width,
        int height,
        List<? extends RenderCommand> drawCommands,
        char[] textCharacters
    ) {
        // A null array yields length 0 here, and the delegated constructor then rejects it with
        // NullPointerException("text").
        this(revision, width, height, drawCommands, textCharacters, 0,
            textCharacters == null ? 0 : textCharacters.length);
    }

    /**
     * Builds a frame with no raster pixels and a single surface over the whole frame, copying the
     * command list so later changes by the caller do not reach the snapshot.
     */
    public RenderSnapshot(
        long revision,
        int width,
        int height,
        List<? extends RenderCommand> drawCommands,
        char[] textCharacters,
        int textOffset,
        int textLength
    ) {
        checkDimensions(revision, width, height);
        if (drawCommands == null) {
            throw new NullPointerException("commands");
        }
        if (textCharacters == null) {
            throw new NullPointerException("text");
        }
        // Written as offset > arrayLength - textLength so no int sum can overflow; e.g. array
        // length 10 with offset 4 and length 6 passes (4 > 4 is false), while offset 5 fails.
        if (textOffset < 0 || textLength < 0
                || textOffset > textCharacters.length - textLength) {
            throw new IndexOutOfBoundsException("Invalid text range");
        }
        this.revision = revision;
        this.width = width;
        this.height = height;
        // List.copyOf throws NullPointerException on null elements and detaches the stored list
        // from the caller's list.
        List<RenderCommand> ownedCommands = List.copyOf(drawCommands);
        RetainedText retainedText = RetainedText.ofRange(
            textCharacters, textOffset, textLength);
        // With an empty arena, the Badge range check in validateSnapshot only passes image regions
        // that end at index 0.
        RasterArena emptyClip = RasterArena.empty();
        this.content = new RenderPlan(ownedCommands, retainedText, emptyClip, null);
        // One surface built from the frame size and command count, which validateSurfaces then
        // requires to sit at the frame bounds and span every command.
        this.surfaces = singleSurface(width, height, ownedCommands);
        this.background = TextRendering.GREYSCALE;
        this.leavingSurfaces = List.of();
        this.control = RunStore.empty();
        // Runs after all fields are set because the checks read width, height and surfaces from
        // this object.
        validateSnapshot(ownedCommands, retainedText, emptyClip);
    }

    /**
     * Like the ranged constructor, but keeps the whole text array and builds the raster arena from
     * the given premultiplied ARGB pixels.
     */
    public RenderSnapshot(
        long revision,
        int width,
        int height,
        List<? extends RenderCommand> drawCommands,
        char[] textCharacters,
        int[] premultipliedArgbPixels
    ) {
        checkDimensions(revision, width, height);
        if (drawCommands == null) {
            throw new NullPointerException("commands");
        }
        if (textCharacters == null) {
            throw new NullPointerException("text");
        }
        if (premultipliedArgbPixels == null) {
            throw new NullPointerException("rasterPixels");
        }
        // Same limit snapshotPixelLimit computes; checking it here rejects an oversized array
        // before RasterArena.fromPixels is called, and validateSnapshot checks it again.
        int maxPixels = RasterSizing.rowStride(
            16777216,
            width,
            height
        );
        if (premultipliedArgbPixels.length > maxPixels) {
            throw new IllegalArgumentException(
                "raster pixels exceed the toolkit frame limit"
            );
        }
        this.revision = revision;
        this.width = width;
        this.height = height;
        List<RenderCommand> ownedCommands = List.copyOf(drawCommands);
        RetainedText text = RetainedText.ofRange(
            textCharacters, 0, textCharacters.length);
        RasterArena retainedClip = RasterArena.fromPixels(
            premultipliedArgbPixels, 0, premultipliedArgbPixels.length);
        this.content = new RenderPlan(ownedCommands, text, retainedClip, null);
        this.surfaces = singleSurface(width, height, ownedCommands);
        this.background = TextRendering.GREYSCALE;
        this.leavingSurfaces = List.of();
        this.control = RunStore.empty();
        validateSnapshot(ownedCommands, text, retainedClip);
    }

    /** Copies the collected commands; no alternate command stream is carried. */
    RenderSnapshot(
        long frameRevision,
        int frameWidth,
        int frameHeight,
        ArrayList<RenderCommand> commandEntries,
        RetainedText text,
        RasterArena premultipliedArgbPixels,
        List<RenderNode> surfaceNodes
    ) {
        // The null selects no alternate command list, and the ArrayList static type of
        // commandEntries makes Java pick the copying private constructor over the List one.
        this(frameRevision, frameWidth, frameHeight, commandEntries, text,
            premultipliedArgbPixels, null, surfaceNodes);
    }

    /** Copies the collected commands, optionally carrying an alternate command stream. */
    private RenderSnapshot(
        long frameRevision,
        int frameWidth,
        int frameHeight,
        ArrayList<RenderCommand> commandEntries,
        RetainedText text,
        RasterArena premultipliedArgbPixels,
        List<RenderCommand> alternateCommandSource,
        List<RenderNode> surfaceNodes
    ) {
        checkDimensions(frameRevision, frameWidth, frameHeight);
        if (commandEntries == null) {
            throw new NullPointerException("commands");
        }
        RetainedText retainedText = Objects.requireNonNull(text, "text");
        RasterArena retainedClipLayers = Objects.requireNonNull(
            premultipliedArgbPixels, "raster");
        this.revision = frameRevision;
        this.width = frameWidth;
        this.height = frameHeight;
        // toCommandList makes a fresh copy and rejects null entries, so later edits to the
        // caller's ArrayList do not reach the snapshot.
        List<RenderCommand> ownedCommands = toCommandList(commandEntries);
        this.content = new RenderPlan(
            ownedCommands,
            retainedText,
            retainedClipLayers,
            alternateCommandSource
        );
        // A null surface list means one surface over the whole frame; a given list is copied and
        // must pass validateSurfaces.
        this.surfaces = surfacesOrDefault(
            surfaceNodes, frameWidth, frameHeight, ownedCommands);
        this.background = TextRendering.GREYSCALE;
        this.leavingSurfaces = List.of();
        this.control = RunStore.empty();
        validateSnapshot(ownedCommands, retainedText, retainedClipLayers);
    }

    /** Uses the given command list as is, optionally carrying an alternate command stream. */
    private RenderSnapshot(
        long frameRevision,
        int frameWidth,
        int frameHeight,
        List<RenderCommand> drawCommands,
        RetainedText text,
        RasterArena premultipliedArgbPixels,
        List<RenderCommand> alternateCommandSource,
        List<RenderNode> surfaceNodes
    ) {
        checkDimensions(frameRevision, frameWidth, frameHeight);
        // The list is kept by reference, not copied; ofMatchedCommands relies on this to store one
        // of an earlier snapshot's own lists, so both snapshots hold the same instance.
        List<RenderCommand> ownedCommands = Objects.requireNonNull(drawCommands, "commands");
        RetainedText retainedText = Objects.requireNonNull(text, "text");
        RasterArena retainedClipLayers = Objects.requireNonNull(
            premultipliedArgbPixels, "raster");
        this.revision = frameRevision;
        this.width = frameWidth;
        this.height = frameHeight;
        this.content = new RenderPlan(
            ownedCommands,
            retainedText,
            retainedClipLayers,
            alternateCommandSource
        );
        this.surfaces = surfacesOrDefault(
            surfaceNodes, frameWidth, frameHeight, ownedCommands);
        this.background = TextRendering.GREYSCALE;
        this.leavingSurfaces = List.of();
        this.control = RunStore.empty();
        // Validation runs in full even when the list came from a validated snapshot, since text,
        // raster, size and surfaces may all differ here.
        validateSnapshot(ownedCommands, retainedText, retainedClipLayers);
    }

    private static List<RenderNode> singleSurface(
        int width,
        int height,
        List<RenderCommand> commands
    ) {
        return List.of(RenderNode.of(width, height, commands.size()));
    }

    private static List<RenderNode> surfacesOrDefault(
        List<RenderNode> surfaceNodes,
        int width,
        int height,
        List<RenderCommand> commands
    ) {
        if (surfaceNodes == null) {
            return singleSurface(width, height, commands);
        }
        // List.copyOf rejects null entries and keeps the caller from changing the stored surfaces.
        return List.copyOf(surfaceNodes);
    }

    /**
     * Replaces the root surface with one at the new bounds and the same command count;
     * the other surfaces are kept unchanged.
     */
    private static List<RenderNode> rebaseSurfaces(List<RenderNode> previous, int width, int height) {
        // Uses getFirst, so previous must be non-empty, which validateSurfaces guarantees for
        // lists that passed it; the root keeps its old commandCount and only takes the new width
        // and height.
        RenderNode root = RenderNode.of(width, height, previous.getFirst().commandCount());
        int count = previous.size();
        // A lone root needs no copy of a tail; otherwise surfaces after the root are kept as they
        // were, e.g. a root plus two more surfaces yields the new root and those same two.
        if (count == 1) {
            return List.of(root);
        }
        ArrayList<RenderNode> rebased = new ArrayList<>(count);
        rebased.add(root);
        rebased.addAll(previous.subList(1, count));
        return List.copyOf(rebased);
    }

    private void validateSurfaces(int renderCount) {
        int count = surfaces.size();
        // Zero surfaces and more than MAX_SURFACES are both rejected.
        if (count == 0 || count > MAX_SURFACES) {
            throw new IllegalArgumentException(
                "a frame holds between 1 and " + MAX_SURFACES + " surfaces");
        }
        RenderNode root = surfaces.getFirst();
        Rect rootBounds = root.bounds();
        Rect rootClip = root.clipBounds();
        // Both the bounds and the clip bounds of the first surface must equal (0, 0, width,
        // height).
        if (!isAtFrameBounds(rootBounds) || !isAtFrameBounds(rootClip)) {
            throw new IllegalArgumentException(
                "the first surface must be the window's own, at its bounds");
        }
        // Each surface must start where the previous one ended, beginning at 0, and the last must
        // end at renderCount; empty surfaces are allowed. E.g. with 9 commands, ranges 0..4, 4..4,
        // 4..9 pass, while 0..4, 5..9 fail on the gap.
        int expectedStart = 0;
        for (int index = 0; index < count; ++index) {
            RenderNode surface = surfaces.get(index);
            if (surface.startCommand() != expectedStart) {
                throw new IllegalArgumentException(
                    "surfaces must partition the commands in order");
            }
            expectedStart = surface.endCommand();
        }
        if (expectedStart != renderCount) {
            throw new IllegalArgumentException(
                "surfaces must partition the commands in order");
        }
    }

    private boolean isAtFrameBounds(Rect bounds) {
        return bounds.x() == 0 && bounds.y() == 0
            && bounds.width() == width && bounds.height() == height;
    }

    /**
     * Every surface must begin outside any enclosing clip, transform, or another composited
     * surface.
     */
    private static void checkSurfaceStart(int clipDepth, int transformIndex, boolean hasComposite) {
        // The three arguments are validateSnapshot's running state just before the command at
        // which the surface starts.
        if (clipDepth != 0 || transformIndex >= 0 || hasComposite) {
            throw new IllegalArgumentException(
                "a surface must begin outside every clip, transform and composited surface");
        }
    }

    private int surfaceStartCommand(int index) {
        // Returns -1 past the last surface; command indexes are never negative, so the loop in
        // validateSnapshot then stops matching surface starts.
        if (index >= surfaces.size()) {
            return -1;
        }
        return surfaces.get(index).startCommand();
    }

    private static List<RenderCommand> toCommandList(ArrayList<RenderCommand> source) {
        int count = source.size();
        // Lists of up to two commands use List.of, longer ones go into a RenderCommandArray, and
        // every entry is null-checked either way.
        if (count == 0) {
            return List.of();
        }
        RenderCommand first = Objects.requireNonNull(source.getFirst(), "commands contains null");
        if (count == 1) {
            return List.of(first);
        }
        RenderCommand second = Objects.requireNonNull(source.get(1), "commands contains null");
        if (count == 2) {
            return List.of(first, second);
        }
        // The array is freshly allocated here, so the stored commands do not change when the
        // source ArrayList does.
        RenderCommand[] owned = new RenderCommand[count];
        owned[0] = first;
        owned[1] = second;
        for (int index = 2; index < count; ++index) {
            owned[index] = Objects.requireNonNull(source.get(index), "commands contains null");
        }
        return new RenderCommandArray(owned);
    }

    /** Pixel area of a blur command's padded tile; zero for other commands. */
    private static long commandArea(RenderCommand command) {
        if (command instanceof Blur) {
            Blur blurredRect = (Blur) command;
            // A blur tile is padded by blur plus spread, while a shadow below is padded by blur
            // alone.
            return surfaceArea(blurredRect.bounds(), blurredRect.blur() + blurredRect.spread());
        }
        if (command instanceof Shadow) {
            Shadow shadow = (Shadow) command;
            return surfaceArea(shadow.bounds(), shadow.blur());
        }
        return 0;
    }

    private static long surfaceArea(Rect bounds, int spread) {
        // Pads each side by spread + 2 pixels, computed in long; e.g. bounds 10×20 with spread 3
        // give pad 10 and an area of 20×30 = 600.
        long pad = 2L * (spread + 2L);
        return (bounds.width() + pad) * (bounds.height() + pad);
    }

    /**
     * Throws IllegalArgumentException at the first broken rule, so the constructor that called it
     * produces no snapshot.
     */
    private void validateSnapshot(
        List<RenderCommand> drawCommands,
        RetainedText textBytes,
        RasterArena premultipliedArgbPixels
    ) {
        // clipDepth counts open clip pushes; transformIndex is -1 with no open transform,
        // otherwise the clipDepth at which the transform was pushed.
        int clipDepth = 0;
        int transformIndex = -1;
        // Running sum of blur and shadow tile areas, charged against the same limit as the raster
        // arena's pixels.
        long blurredPixels = 0;
        int pixelBufferLimit = snapshotPixelLimit();
        if (premultipliedArgbPixels.getLength() > pixelBufferLimit) {
            throw new IllegalArgumentException("raster pixels exceed the snapshot frame limit");
        }
        // Each single tile must also not exceed RasterSizing.bufferBytes for the frame size.
        long frameArea = RasterSizing.bufferBytes(width, height);
        // Number of open composited surfaces when the current transform was pushed; PopTransform
        // must find the same number.
        int clipDepthAtTransform = 0;
        // Stack of open composited surfaces, each recording the clip depth and transform state at
        // its push so the matching pop can check that nothing crossed its boundary.
        ArrayList<ClipMark> marks = new ArrayList<>();
        int count = drawCommands.size();
        // Surfaces are checked first, so the loop below can rely on their starts rising in order
        // and ending at count.
        validateSurfaces(count);
        // The first surface starts at command 0 with nothing open, so start checks begin with the
        // second surface.
        int nextSurface = 1;
        int nextSurfaceStart = surfaceStartCommand(nextSurface);
        for (int index = 0; index < count; ++index) {
            // A while rather than an if, because empty surfaces can share a start index; each is
            // checked against the state before the command at that index.
            while (index == nextSurfaceStart) {
                checkSurfaceStart(clipDepth, transformIndex, !marks.isEmpty());
                ++nextSurface;
                nextSurfaceStart = surfaceStartCommand(nextSurface);
            }
            RenderCommand command = drawCommands.get(index);
            // commandArea is 0 for commands other than Blur and Shadow, so they never use the
            // budget. E.g. with a limit of 1000, a 400-pixel raster and 500 already charged, the
            // next tile may be at most 100.
            long tileArea = commandArea(command);
            // Compared by subtraction so the running total cannot overflow.
            if (tileArea > frameArea || tileArea > pixelBufferLimit - premultipliedArgbPixels.getLength() - blurredPixels) {
                throw new IllegalArgumentException("blurred tiles exceed the frame pixel limit");
            }
            blurredPixels += tileArea;
            // Text and raster references are checked with long sums, so offset plus length cannot
            // wrap past the int range.
            if (command instanceof TextLabel) {
                TextLabel textRun = (TextLabel) command;
                if ((textRun.textOffset() + (long) textRun.textLength()) > textBytes.length()) {
                    throw new IllegalArgumentException(
                        "DrawText refers outside the snapshot text arena");
                }
            } else if (command instanceof DrawTextBatch) {
                DrawTextBatch commandBatch = (DrawTextBatch) command;
                int entryCount = commandBatch.getEntryCount();
                // Each batch entry is checked on its own, and the failing entry index goes into
                // the message.
                for (int entryIndex = 0; entryIndex < entryCount; ++entryIndex) {
                    if ((commandBatch.getTextOffset(entryIndex)
                            + (long) commandBatch.getTextLength(entryIndex)) > textBytes.length()) {
                        throw new IllegalArgumentException(
                            "DrawTextBatch entry refers outside the snapshot text arena: "
                                + entryIndex);
                    }
                }
            } else if (command instanceof DrawTextLine) {
                DrawTextLine lineCommand = (DrawTextLine) command;
                if ((lineCommand.start() + (long) lineCommand.length()) > textBytes.length()) {
                    throw new IllegalArgumentException(
                        "DrawTextLine refers outside the snapshot text arena");
                }
                // Lines and blocks may only cover ranges where rangeHasCustomLeaf is false.
                if (textBytes.rangeHasCustomLeaf(lineCommand.start(), lineCommand.length())) {
                    throw new IllegalArgumentException(
                        "DrawTextLine cannot reference encoded text");
                }
                // Offsets inside the line command are relative to start; validateTextLine checks
                // UTF-16 form and that selection, composition and caret do not split a surrogate
                // pair.
                validateTextLine(lineCommand, lineCommand.start(), lineCommand.length(), textBytes);
            } else if (command instanceof DrawTextBlock) {
                DrawTextBlock block = (DrawTextBlock) command;
                if ((block.start() + (long) block.length()) > textBytes.length()) {
                    throw new IllegalArgumentException(
                        "DrawTextBlock refers outside the snapshot text arena");
                }
                if (textBytes.rangeHasCustomLeaf(block.start(), block.length())) {
                    throw new IllegalArgumentException(
                        "DrawTextBlock cannot reference encoded text");
                }
                textBytes.layoutTo(block.layout(), block.start(), block.length());
            } else if (command instanceof Badge) {
                Badge premultipliedArgbImage = (Badge) command;
                // The image region must end within the raster arena, and an optional variant
                // region is held to the same bound.
                if (premultipliedArgbImage.image().offset()
                        + (long) premultipliedArgbImage.image().length() > premultipliedArgbPixels.getLength()) {
                    throw new IllegalArgumentException(
                        "DrawRasterImage refers outside the snapshot raster arena");
                }
                Glyph variantRegion = premultipliedArgbImage.variant();
                if (variantRegion != null
                        && variantRegion.offset()
                        + (long) variantRegion.length() > premultipliedArgbPixels.getLength()) {
                    throw new IllegalArgumentException(
                        "DrawRasterImage variant refers outside the snapshot arena");
                }
            }
            // Transforms do not nest: only one may be open at a time.
            if (command instanceof PushTransform) {
                if (transformIndex >= 0) {
                    throw new IllegalArgumentException("transforms cannot nest");
                }
                // transformIndex stores the clip depth at the push, not a command index;
                // PopTransform must find clipDepth back at this value.
                transformIndex = clipDepth;
                clipDepthAtTransform = marks.size();
            } else if (command instanceof PopTransform) {
                // E.g. PushTransform at clip depth 1, then ClipRect to depth 2: a PopTransform
                // fails here until a PopClip brings the depth back to 1.
                if (transformIndex < 0
                        || clipDepth != transformIndex
                        || marks.size() != clipDepthAtTransform) {
                    throw new IllegalArgumentException(
                        "transform or enclosed clips are unbalanced");
                }
                transformIndex = -1;
            }
            // RenderSurface opens a composited surface; PopCompositedSurface must close the
            // innermost one with the same clip depth and transform state it was opened with.
            if (command instanceof RenderSurface) {
                marks.add(new ClipMark(clipDepth, transformIndex));
            } else if (command instanceof PopCompositedSurface) {
                if (marks.isEmpty()) {
                    throw new IllegalArgumentException(
                        "PopCompositedSurface has no matching surface push");
                }
                ClipMark opening = marks.getLast();
                if (clipDepth != opening.clipDepth() || transformIndex != opening.transformIndex()) {
                    throw new IllegalArgumentException(
                        "A clip or transform must not cross a composited-surface boundary");
                }
                marks.removeLast();
            } else if (command instanceof RoundedPanel || command instanceof Glint || command instanceof ClipRect) {
                ++clipDepth;
            } else if (command instanceof PopClip) {
                // A PopClip may not close a clip opened outside the innermost composited surface
                // or before the open transform. E.g. a surface pushed at depth 2 with one more
                // clip open (depth 3): one PopClip passes, a second fails because 2 <= 2.
                if (!marks.isEmpty() && clipDepth <= marks.getLast().clipDepth()) {
                    throw new IllegalArgumentException(
                        "A clip must not cross a composited-surface boundary");
                }
                if (transformIndex >= 0 && clipDepth <= transformIndex) {
                    throw new IllegalArgumentException("clip crosses transform boundary");
                }
                // Decremented before the check, so a PopClip at depth 0 fails here for having no
                // matching push.
                --clipDepth;
                if (clipDepth < 0) {
                    throw new IllegalArgumentException("PopClip has no matching clip push");
                }
            }
        }
        // By the end nothing may remain open: no transform, clip or composited surface.
        if (transformIndex >= 0) {
            throw new IllegalArgumentException("unclosed transform");
        }
        if (clipDepth != 0) {
            throw new IllegalArgumentException("Render snapshot contains an unclosed clip push");
        }
        if (!marks.isEmpty()) {
            throw new IllegalArgumentException(
                "Render snapshot contains an unclosed composited surface");
        }
    }

    /** Reuses another snapshot's payload, optionally dropping its alternate commands. */
    private RenderSnapshot(
        long revision,
        int width,
        int height,
        RenderSnapshot content,
        boolean dropAlternate,
        List<RenderNode> surfaces
    ) {
        checkDimensions(revision, width, height);
        if (content == null) {
            throw new NullPointerException("payload");
        }
        // The new revision must be strictly larger than the payload's; an equal revision is
        // rejected.
        checkRevisionAdvance(revision, content.revision);
        this.revision = revision;
        this.width = width;
        this.height = height;
        RenderPlan stored = content.content;
        // Dropping the alternate needs a new RenderPlan with the same commands, text and raster,
        // so such a snapshot no longer shares content with its source; otherwise the plan object
        // itself is shared.
        this.content = dropAlternate
            ? new RenderPlan(stored.commands, stored.state, stored.clip, null)
            : stored;
        // A null list rebases the payload's surfaces: the root takes the new size and keeps its
        // command count, and the rest stay.
        this.surfaces = surfaces == null
            ? rebaseSurfaces(content.surfaces, width, height)
            : List.copyOf(surfaces);
        // Background, leaving surfaces and control are reset, not taken from the payload.
        this.background = TextRendering.GREYSCALE;
        this.leavingSurfaces = List.of();
        this.control = RunStore.empty();
        // The stored plan already passed validateSnapshot, whose checks depend only on the plan,
        // the size and the surfaces, so it is rerun only when the size or surfaces differ.
        boolean surfacesChanged = !this.surfaces.equals(content.surfaces);
        if (width != content.width || height != content.height || surfacesChanged) {
            validateSnapshot(stored.commands, stored.state, stored.clip);
        }
    }

    static RenderSnapshot ofPayload(
        long revision,
        int width,
        int height,
        RenderSnapshot payload
    ) {
        // Null surfaces make the constructor rebase the payload's surfaces to the new size; the
        // payload's alternate commands are kept.
        return new RenderSnapshot(revision, width, height, payload, false, null);
    }

    /** Reuses the payload with the given surfaces. */
    static RenderSnapshot ofPayloadWithSurfaces(
        long revision,
        int width,
        int height,
        RenderSnapshot payload,
        List<RenderNode> surfaces
    ) {
        // Unlike ofPayload, a null surface list is rejected here rather than rebased.
        List<RenderNode> nodes = Objects.requireNonNull(surfaces, "surfaces");
        return new RenderSnapshot(revision, width, height, payload, false, nodes);
    }

    static RenderSnapshot ofAlternate(
        long revision,
        int width,
        int height,
        RenderSnapshot payload,
        List<RenderNode> surfaces
    ) {
        RenderSnapshot source = Objects.requireNonNull(payload, "payload");
        List<RenderNode> nodes = Objects.requireNonNull(surfaces, "surfaces");
        // Requires the payload to carry alternate commands; the snapshot built below keeps the
        // payload's primary commands, text and raster and drops that alternate list.
        if (source.content.deferred == null) {
            throw new IllegalArgumentException("payload has no alternate commands");
        }
        return new RenderSnapshot(revision, width, height, source, true, nodes);
    }

    /** Builds a snapshot on one of the source's own command lists, primary or alternate. */
    static RenderSnapshot ofMatchedCommands(
        long revision,
        int width,
        int height,
        RenderSnapshot payload,
        List<RenderCommand> commands,
        RetainedText textBytes,
        RasterArena premultipliedArgbPixels,
        List<RenderNode> surfaces
    ) {
        RenderSnapshot source = Objects.requireNonNull(payload, "commandSource");
        List<RenderCommand> view = Objects.requireNonNull(commands, "matchedCommands");
        List<RenderNode> surfaceNodes = Objects.requireNonNull(surfaces, "surfaces");
        checkDimensions(revision, width, height);
        checkRevisionAdvance(revision, source.revision);
        List<RenderCommand> primary = source.content.commands;
        List<RenderCommand> alternate = source.content.deferred;
        List<RenderCommand> alternateSource;
        // Compared by reference, not equals, so commands must be a list taken from the payload
        // itself, such as the result of matchingCommands.
        if (view == primary) {
            // Matching the primary: the new snapshot has no alternate.
            alternateSource = null;
        } else if (view == alternate) {
            // Matching the alternate: it becomes the new primary and the old primary is carried as
            // the new alternate, swapping the two.
            alternateSource = primary;
        } else {
            throw new IllegalArgumentException(
                "matchedCommands does not belong to commandSource");
        }
        // view has static type List, so the non-copying private constructor is chosen and the new
        // snapshot shares the list instance; text and raster come from the caller, not the
        // payload, and the whole frame is validated again.
        return new RenderSnapshot(
            revision, width, height, view, textBytes, premultipliedArgbPixels,
            alternateSource, surfaceNodes);
    }

    /**
     * Builds a snapshot from new commands, carrying the previous frame's commands as the
     * alternate when neither frame has raster pixels.
     */
    static RenderSnapshot ofPrevious(
        long revision,
        int width,
        int height,
        ArrayList<RenderCommand> commands,
        RetainedText textBytes,
        RasterArena premultipliedArgbPixels,
        RenderSnapshot previous,
        List<RenderNode> surfaces
    ) {
        RenderSnapshot source = Objects.requireNonNull(previous, "previous");
        List<RenderNode> surfaceNodes = Objects.requireNonNull(surfaces, "surfaces");
        checkDimensions(revision, width, height);
        checkRevisionAdvance(revision, source.revision);
        List<RenderCommand> sourceCommands = source.content.commands;
        // The previous commands are carried only when neither the new raster nor the previous one
        // holds any pixels.
        boolean safeToCarryAsAlternate = premultipliedArgbPixels.getLength() == 0
            && source.content.clip.getLength() == 0;
        // commands is an ArrayList, so the copying constructor is chosen. E.g. a previous frame of
        // 3 commands and no raster, with an empty new raster, gives an alternate of those 3
        // commands; raster pixels on either side, or an empty previous list, give none.
        return new RenderSnapshot(
            revision,
            width,
            height,
            commands,
            textBytes,
            premultipliedArgbPixels,
            sourceCommands.isEmpty() || !safeToCarryAsAlternate ? null : sourceCommands,
            surfaceNodes
        );
    }

    static void checkDimensions(long revision, int width, int height) {
        // Zero revision, width and height are accepted; only negative values are rejected.
        if (revision < 0) {
            throw new IllegalArgumentException("revision must be non-negative");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("snapshot dimensions must be non-negative");
        }
    }

    static void checkRevisionAdvance(long revision, long previousRevision) {
        if (revision <= previousRevision) {
            throw new IllegalArgumentException(
                "snapshot revision must advance beyond " + previousRevision);
        }
    }

    boolean matchesCommandsAndText(
        List<? extends RenderCommand> candidateCommands,
        char[] candidateTextCharacters,
        int candidateTextOffset,
        int candidateTextLength
    ) {
        if (candidateCommands == null) {
            throw new NullPointerException("candidateCommands");
        }
        if (candidateTextCharacters == null) {
            throw new NullPointerException("candidateText");
        }
        // Same overflow-free range check as the public constructors.
        if (candidateTextOffset < 0 || candidateTextLength < 0
                || candidateTextOffset > candidateTextCharacters.length - candidateTextLength) {
            throw new IndexOutOfBoundsException("Invalid candidate text range");
        }
        RetainedText candidateUpTo = content.state;
        // Lengths are compared first, so a size mismatch returns false before any command or
        // character is compared; commands are checked against the primary list only.
        if (candidateTextLength != candidateUpTo.length()) {
            return false;
        }
        return matchesCommands(candidateCommands)
            && candidateUpTo.regionMatches(
                0,
                candidateTextLength,
                candidateTextCharacters,
                candidateTextOffset,
                candidateTextLength
            );
    }

    boolean matchesCommands(List<? extends RenderCommand> candidateCommands) {
        if (candidateCommands == null) {
            throw new NullPointerException("candidateCommands");
        }
        // Only the primary list is compared; matchingCommands also tries the alternate.
        return sameCommands(content.commands, candidateCommands);
    }

    /**
     * The stored command list, primary or alternate, that matches the candidate, or null
     * when neither does.
     */
    List<RenderCommand> matchingCommands(List<? extends RenderCommand> candidateCommands) {
        if (candidateCommands == null) {
            throw new NullPointerException("candidateCommands");
        }
        List<RenderCommand> primary = content.commands;
        // The primary is tried first, so when both lists match the primary is returned; the stored
        // instance itself comes back, which is what ofMatchedCommands checks by reference.
        if (sameCommands(primary, candidateCommands)) {
            return primary;
        }
        List<RenderCommand> alternate = content.deferred;
        if (alternate != null && sameCommands(alternate, candidateCommands)) {
            return alternate;
        }
        return null;
    }

    private static boolean sameCommands(List<RenderCommand> expected, List<? extends RenderCommand> candidate) {
        int count = expected.size();
        // Sizes must be equal, then each pair must pass sameCommand in order, stopping at the
        // first mismatch.
        if (candidate.size() != count) {
            return false;
        }
        for (int index = 0; index < count; ++index) {
            RenderCommand candidateCommand = candidate.get(index);
            if (!sameCommand(expected.get(index), candidateCommand)) {
                return false;
            }
        }
        return true;
    }

    boolean matchesText(char[] candidateTextCharacters, int candidateTextOffset, int candidateTextLength) {
        if (candidateTextCharacters == null) {
            throw new NullPointerException("candidateText");
        }
        if (candidateTextOffset < 0
                || candidateTextLength < 0
                || candidateTextOffset > candidateTextCharacters.length - candidateTextLength) {
            throw new IndexOutOfBoundsException("Invalid candidate text range");
        }
        RetainedText candidateText = content.state;
        // Lengths must match exactly, so a candidate that is a prefix of the stored text does not
        // match.
        if (candidateTextLength != candidateText.length()) {
            return false;
        }
        return candidateText.regionMatches(
            0,
            candidateTextLength,
            candidateTextCharacters,
            candidateTextOffset,
            candidateTextLength
        );
    }

    static boolean sameCommand(RenderCommand previousCommand, RenderCommand candidateCommand) {
        // The same object always matches, whatever its kind.
        if (previousCommand == candidateCommand) {
            return true;
        }
        // Text blocks match only when both share the same layout object and are equal; a block
        // never matches a command of another kind.
        if (previousCommand instanceof DrawTextBlock) {
            if (candidateCommand instanceof DrawTextBlock) {
                DrawTextBlock previousBlock = (DrawTextBlock) previousCommand;
                DrawTextBlock candidateBlock = (DrawTextBlock) candidateCommand;
                return previousBlock.layout() == candidateBlock.layout()
                    && previousBlock.equals(candidateBlock);
            }
            return false;
        }
        // Text lines likewise need the very same composition object as well as equality.
        if (previousCommand instanceof DrawTextLine) {
            if (candidateCommand instanceof DrawTextLine) {
                DrawTextLine previousLine = (DrawTextLine) previousCommand;
                DrawTextLine candidateLine = (DrawTextLine) candidateCommand;
                return previousLine.composition() == candidateLine.composition()
                    && previousLine.equals(candidateLine);
            }
            return false;
        }
        // Other commands match by equals only if their registry entry marks the kind comparable;
        // otherwise only the identity check above can match them.
        return RenderCommandRegistry.byCommand(previousCommand).isComparable()
            && previousCommand.equals(candidateCommand);
    }

    boolean sharesContentWith(RenderSnapshot other) {
        // Reference comparison of plans: true between snapshots derived by ofPayload,
        // ofPayloadWithSurfaces or a with* copy, false after ofAlternate since that builds a new
        // plan.
        return other != null && content == other.content;
    }

    boolean hasAlternateCommands() {
        // ofAlternate requires this to be true for its payload.
        return content.deferred != null;
    }

    private static void validateTextLine(
        DrawTextLine lineCommand,
        int textOffset,
        int textLength,
        RetainedText textBytes
    ) {
        // end is exclusive; textOffset and textLength are the line command's start and length in
        // the arena.
        int end = textOffset + textLength;
        // A high surrogate must be followed by a low one inside the range, and a lone low
        // surrogate is rejected; e.g. a range ending in a high surrogate fails even if the next
        // arena char would complete the pair.
        for (int index = textOffset; index < end;) {
            char character = textBytes.charAt(index);
            if (Character.isHighSurrogate(character)) {
                char lowSurrogate = index + 1 < end ? textBytes.charAt(index + 1) : '\0';
                if (index + 1 >= end || !Character.isLowSurrogate(lowSurrogate)) {
                    throw new IllegalArgumentException(
                        "DrawTextLine contains malformed UTF-16");
                }
                index += 2;
            } else if (Character.isLowSurrogate(character)) {
                throw new IllegalArgumentException(
                    "DrawTextLine contains malformed UTF-16");
            } else {
                index++;
            }
        }
        // Selection ends are always checked, composition ends only when compositionStart is
        // non-negative, and the caret only when non-negative; all are offsets from the line's
        // start.
        int selectionStart = lineCommand.selectionStart();
        int selectionEnd = lineCommand.selectionEnd();
        checkSurrogateSplit(
            selectionStart, textOffset, textLength, "selection start", textBytes);
        checkSurrogateSplit(
            selectionEnd, textOffset, textLength, "selection end", textBytes);
        int compositionStart = lineCommand.compositionStart();
        int compositionEnd = lineCommand.compositionEnd();
        if (compositionStart >= 0) {
            checkSurrogateSplit(
                compositionStart, textOffset, textLength, "composition start", textBytes);
            checkSurrogateSplit(
                compositionEnd, textOffset, textLength, "composition end", textBytes);
        }
        // Checks that the composition's characters match the line text and that its runs do not
        // split surrogate pairs.
        validateComposition(lineCommand, textOffset, textLength, textBytes);
        int caret = lineCommand.caret();
        if (caret >= 0) {
            checkSurrogateSplit(caret, textOffset, textLength, "caret", textBytes);
        }
    }

    private static void validateComposition(
        DrawTextLine lineCommand,
        int textOffset,
        int textLength,
        RetainedText textBytes
    ) {
        TextComposition composition = lineCommand.composition();
        // An empty composition is not checked further.
        if (composition.isEmpty()) {
            return;
        }
        int compositionStart = lineCommand.compositionStart();
        int compositionLength = composition.length();
        // The composition begins compositionStart chars into the line, so its arena index is
        // textOffset plus that; addExact throws ArithmeticException on int overflow instead of
        // wrapping.
        int absoluteComposition = Math.addExact(textOffset, compositionStart);
        // Each composition char must equal the arena char at the same position.
        for (int index = 0; index < compositionLength; ++index) {
            if (composition.charAt(index)
                != textBytes.charAt(Math.addExact(absoluteComposition, index))) {
                throw new IllegalArgumentException(
                    "composition text does not match its presentation range");
            }
        }
        // Run offsets are relative to the composition, so compositionStart is added to make them
        // line-relative; e.g. compositionStart 3 with a run 2..5 checks line offsets 5 and 8.
        int runCount = composition.runCount();
        for (int index = 0; index < runCount; ++index) {
            int runStart = composition.runStart(index);
            int runEnd = composition.runEnd(index);
            int absoluteRunStart = Math.addExact(compositionStart, runStart);
            int absoluteRunEnd = Math.addExact(compositionStart, runEnd);
            checkSurrogateSplit(
                absoluteRunStart,
                textOffset,
                textLength,
                "composition run start",
                textBytes
            );
            checkSurrogateSplit(
                absoluteRunEnd,
                textOffset,
                textLength,
                "composition run end",
                textBytes
            );
        }
    }

    private static void checkSurrogateSplit(
        int absoluteOffset,
        int textOffset,
        int textLength,
        String name,
        RetainedText textBytes
    ) {
        // absoluteOffset is relative to the line start; offsets at or below 0, or at or past
        // textLength, return without a check.
        if (absoluteOffset <= 0 || absoluteOffset >= textLength) {
            return;
        }
        // E.g. line text 'x' followed by a surrogate pair: offset 2 falls between the high and low
        // surrogate and is rejected, while 1 passes and 3 is at the line end.
        int textIndex = textOffset + absoluteOffset;
        char previous = textBytes.charAt(textIndex - 1);
        char current = textBytes.charAt(textIndex);
        if (Character.isHighSurrogate(previous) && Character.isLowSurrogate(current)) {
            throw new IllegalArgumentException(name + " splits a surrogate pair");
        }
    }

    /**
     * Largest raster pixel count this snapshot may retain for its dimensions.
     */
    public int snapshotPixelLimit() {
        // Same formula as the pixel-array constructor's limit; validateSnapshot charges raster
        // pixels and blur tiles against it.
        return RasterSizing.rowStride(
            16777216,
            width,
            height
        );
    }

    public long getRevision() {
        return revision;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the primary list only; the alternate is reached through matchingCommands.
     */
    public List<RenderCommand> getCommands() {
        return content.commands;
    }

    public List<RenderNode> getSurfaces() {
        // Always an unmodifiable list, since every constructor stores List.of or List.copyOf
        // output or another snapshot's list.
        return surfaces;
    }

    public TextRendering getBackground() {
        return background;
    }

    /** A copy carrying <code>value</code> as its background, or this snapshot when it is the same. */
    public RenderSnapshot withBackground(TextRendering value) {
        TextRendering validated = Objects.requireNonNull(value, "value");
        // Compared by reference; a different value gives a copy with the same revision, plan and
        // surfaces, built without validation.
        if (validated == background) {
            return this;
        }
        return new RenderSnapshot(this, validated, leavingSurfaces, control);
    }

    public List<LeavingSurface> getLeavingSurfaces() {
        return leavingSurfaces;
    }

    /** A copy carrying <code>leaving</code>, which holds at most {@value #MAX_SURFACES} entries. */
    public RenderSnapshot withLeavingSurfaces(List<LeavingSurface> leaving) {
        // List.copyOf throws NullPointerException for a null list or null entries.
        List<LeavingSurface> validated = List.copyOf(leaving);
        if (validated.size() > MAX_SURFACES) {
            throw new IllegalArgumentException(
                "a frame holds at most " + MAX_SURFACES + " leaving surfaces");
        }
        // Compared with equals, unlike withBackground and withControl, which compare by reference.
        if (validated.equals(leavingSurfaces)) {
            return this;
        }
        return new RenderSnapshot(this, background, validated, control);
    }

    public RunStore getControl() {
        return control;
    }

    /** A copy carrying <code>value</code> as its control runs, or this snapshot when it is the same. */
    public RenderSnapshot withControl(RunStore value) {
        RunStore validated = Objects.requireNonNull(value, "value");
        if (validated == control) {
            return this;
        }
        int commandCount = content.commands.size();
        // The extent may equal but not pass the primary command count; e.g. with 5 commands an
        // extent of 5 passes and 6 fails.
        if (validated.extent() > commandCount) {
            throw new IllegalArgumentException(
                "a control's range ends beyond the frame's " + commandCount + " commands");
        }
        return new RenderSnapshot(this, background, leavingSurfaces, validated);
    }

    private RenderSnapshot(
        RenderSnapshot content,
        TextRendering background,
        List<LeavingSurface> leavingSurfaces,
        RunStore control
    ) {
        // Copies revision, size, plan and surfaces from the source without any checks; each with*
        // caller checks only the one value it changes.
        this.revision = content.revision;
        this.width = content.width;
        this.height = content.height;
        this.content = content.content;
        this.surfaces = content.surfaces;
        this.background = background;
        this.leavingSurfaces = leavingSurfaces;
        this.control = control;
    }

    public int textLength() {
        return content.state.length();
    }

    public char charAt(int index) {
        return content.state.charAt(index);
    }

    public RetainedText getText() {
        return content.state;
    }

    public int rasterSize() {
        return content.clip.getLength();
    }

    /** The retained raster arena referenced by raster image commands. */
    public RasterArena getRaster() {
        return content.clip;
    }

    public String textOf(Bitmap slice) {
        if (slice == null) {
            throw new NullPointerException("slice");
        }
        int offset = slice.start();
        int length = slice.length();
        RetainedText text = content.state;
        // Checked in long so start plus length cannot overflow; substring is then given the start
        // and the length.
        if ((long) offset + length > (long) text.length()) {
            throw new IndexOutOfBoundsException("TextSlice refers outside the snapshot text arena");
        }
        return text.substring(offset, length);
    }

    public void readText(char[] target, int targetOffset) {
        // Reads the whole text: start 0 and the stored length.
        readTextRange(0, target, targetOffset, content.state.length());
    }

    public void copyText(char[] target, int targetOffset) {
        content.state.copyPlainTo(target, targetOffset);
    }

    public void readTextRange(int start, char[] target, int targetOffset, int length) {
        content.state.copyRangeTo(start, target, targetOffset, length);
    }

    public void copyTextInto(int start, int length, TextSink sink) {
        content.state.writeRangeTo(start, length, sink);
    }

}

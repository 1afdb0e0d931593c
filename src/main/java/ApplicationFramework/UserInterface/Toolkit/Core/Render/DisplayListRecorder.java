package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.Semantics.SemanticId;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextComposition;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSink;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextSource;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextTruncation;
import ApplicationFramework.UserInterface.Toolkit.Core.Text.Utf8Text;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class DisplayListRecorder implements TextSink {

	public static final int DEFAULT_MAX_TEXT_PER_SOURCE = 65_536;
	public static final int DEFAULT_MAX_TEXT_PER_FRAME = 4_194_304; public static final int DEFAULT_MAX_RASTER_PIXELS_PER_SOURCE = 16_777_216; public static final int DEFAULT_MAX_RASTER_PIXELS_PER_FRAME = 16_777_216; static final int MAX_PENDING_RASTER_SOURCES = 4_096;
	final TextBuilder textArena; private final ArrayList<RenderCommand> commands;
	private final ArrayList<RenderNode> surfaces = new ArrayList<>();
	private List<RenderNode> singleLayerCache = List.of();
	private SemanticId[] controls = new SemanticId[0]; private int[] controlCommandStart = new int[0];
	private int[] controlCommandCount = new int[0];
	private int[] controlParent = new int[0]; private int[] controlTextStart = new int[0]; private int[] controlTextEnd = new int[0];
	private long[] controlStamp = new long[0]; private boolean[] controlStable = new boolean[0]; private int controlCount; private int openControl = -1; private RunStore recordedRanges = RunStore.empty();
	private long revision; private char[] charScratch = new char[0];
	final int maximumTextPerSource; final int maximumTextPerFrame;
	private final int maximumRasterPixelsPerSource; private int rasterSourceLimit;
	private final int maximumRasterPixelsPerFrame; private int rasterFrameLimit; private long blurSourceLimit = 262144L; private long blurPixels; private int blurRejections; int truncatedTextCount; int droppedRasterCount; private int[] rasterPixels = new int[0];
	private RasterPayload[] rasterPayloads = new RasterPayload[0]; private int rasterUsed, pendingRasterCount; private boolean rasterCompacted;
	private List<RenderCommand> previousCommands = List.of(); private RetainedText previousTextHints;
	private RasterArena previousRasterHints = RasterArena.empty(); private int[] hintSources, hintTargets, hintLengths; private int hintCount;
	private int[] spanStarts = new int[0]; private int[] spanLengths = new int[0]; private Utf8Text[] spanRuns = new Utf8Text[0]; private int[] spanAttributes = new int[0], spanExtras = new int[0]; private int spanCount; private boolean textCacheEnabled = true; private boolean textMeasured;
	private static final int MAX_FRAME_DEPTH = 4;
	public DisplayListRecorder() { this(256, 64); }
	public DisplayListRecorder(int initialTextCapacity, int initialCommandCapacity) {
		this(initialTextCapacity, initialCommandCapacity, DEFAULT_MAX_TEXT_PER_SOURCE, DEFAULT_MAX_TEXT_PER_FRAME,
				DEFAULT_MAX_RASTER_PIXELS_PER_SOURCE, DEFAULT_MAX_RASTER_PIXELS_PER_FRAME);
	}

	DisplayListRecorder(int initialTextCapacity, int initialCommandCapacity,
			int maximumTextPerSource, int maximumTextPerFrame) {
		this(initialTextCapacity, initialCommandCapacity, maximumTextPerSource, maximumTextPerFrame,
				DEFAULT_MAX_RASTER_PIXELS_PER_SOURCE, DEFAULT_MAX_RASTER_PIXELS_PER_FRAME);
	}

	DisplayListRecorder(int initialTextCapacity, int initialCommandCapacity,
		int maximumTextPerSource, int maximumTextPerFrame, int maximumRasterPixelsPerSource,
		int maximumRasterPixelsPerFrame) {
		if (initialTextCapacity < 0) {
			throw new IllegalArgumentException("initialTextCapacity must be non-negative");
		}
		if (initialCommandCapacity < 0) {
			throw new IllegalArgumentException("initialCommandCapacity must be non-negative");
		}
		if (maximumTextPerSource < 0) {
			throw new IllegalArgumentException("maximumTextPerSource must be non-negative");
		}
		if (maximumTextPerFrame < maximumTextPerSource) {
			throw new IllegalArgumentException(
					"maximumTextPerFrame must be at least maximumTextPerSource");
		}
		if (initialTextCapacity > maximumTextPerFrame) {
			throw new IllegalArgumentException(
					"initialTextCapacity must not exceed maximumTextPerFrame");
		}
		if (maximumRasterPixelsPerSource < 0) {
			throw new IllegalArgumentException(
					"maximumRasterPixelsPerSource must be non-negative");
		}
		if (maximumRasterPixelsPerSource > 16_777_216) {
			throw new IllegalArgumentException(
					"maximumRasterPixelsPerSource exceeds the toolkit raster append limit");
		}
		if (maximumRasterPixelsPerFrame < maximumRasterPixelsPerSource) {
			throw new IllegalArgumentException(
					"maximumRasterPixelsPerFrame must be at least maximumRasterPixelsPerSource");
		}
		if (maximumRasterPixelsPerFrame > 16_777_216) {
			throw new IllegalArgumentException(
					"maximumRasterPixelsPerFrame exceeds the toolkit raster frame limit");
		}
		textArena = new TextBuilder(initialTextCapacity);
		commands = new ArrayList<>(initialCommandCapacity);
		this.maximumTextPerSource = maximumTextPerSource;
		this.maximumTextPerFrame = maximumTextPerFrame;
		this.maximumRasterPixelsPerSource = maximumRasterPixelsPerSource;
		this.maximumRasterPixelsPerFrame = maximumRasterPixelsPerFrame;
		rasterSourceLimit = maximumRasterPixelsPerSource;
		rasterFrameLimit = maximumRasterPixelsPerFrame;
	}
	/** Clear both the history retained from the previous frame and the frame now being rebuilt. */
	public void reset() {
		clearPrevious();
		clearFrame();
		clearLimits();
	}

	/** Install a previous snapshot as retained command, text and raster history. */
	public void restoreSnapshot(RenderSnapshot previous) {
		RenderSnapshot retained = Objects.requireNonNull(previous, "previous");
		clearPrevious();
		clearFrame();
		clearLimits();
		previousCommands = retained.getCommands();
		previousTextHints = retained.getText();
		previousRasterHints = retained.getRaster();
		recordedRanges = retained.getControl();
	}

	/** Install a snapshot and scale the raster and blur limits for one frame. */
	public void restoreSnapshotWithLimits(RenderSnapshot previous, int rasterPixels, int textBytes) {
		int rasterSource = RasterLimits.scaledLimit(maximumRasterPixelsPerSource, rasterPixels, textBytes);
		int rasterFrame = RasterLimits.scaledLimit(maximumRasterPixelsPerFrame, rasterPixels, textBytes);
		restoreSnapshot(previous);
		rasterSourceLimit = rasterSource;
		rasterFrameLimit = rasterFrame;
		blurSourceLimit = RasterLimits.blurLimit( rasterPixels, textBytes);
	}

	private void clearLimits() {
		rasterSourceLimit = maximumRasterPixelsPerSource;
		rasterFrameLimit = maximumRasterPixelsPerFrame;
		blurSourceLimit = 262144L;
	}

	private boolean reserveBlur(Rect bounds, int blurRadius, ArgbColor color,
			int alpha, int offsetX, int offsetY) {
		Objects.requireNonNull(bounds, "bounds");
		Objects.requireNonNull(color, "color");
		if (bounds.isEmpty() || blurRadius < 0 || alpha < 1 || alpha > 32) {
			throw new IllegalArgumentException("blurred rectangle geometry is invalid");
		}
		Blur.validate(bounds, alpha, offsetX, offsetY);
		long extent = alpha + 2L;
		long pixels = (bounds.width() + extent * 2L) * (bounds.height() + extent * 2L);
		long available = (long) rasterFrameLimit - rasterUsed - blurPixels;
		if (pixels > blurSourceLimit || pixels > available) {
			++blurRejections;
			return false;
		}
		blurPixels += pixels;
		return true;
	}

	public int getBlurRejections() {
		return blurRejections;
	}

	/** Number of text appends and text references clipped by the frame text budget. */
	public int getTruncatedTextCount() {
		return truncatedTextCount;
	}

	public int getDroppedRasterCount() {
		return droppedRasterCount;
	}

	/** Clamps a requested text length to the room left in the frame text budget. */
	public int clampTextLength(int componentBytes) {
		if (componentBytes < 0) throw new IllegalArgumentException("length must be non-negative");
		int capacity = remainingTextCapacity();
		if (componentBytes <= capacity) return componentBytes;
		++truncatedTextCount;
		return capacity;
	}

	/** Fallback when the blur budget is exhausted: stacked translucent rounded rectangles. */
	private void drawBlurLayers(Rect bounds, int radius, ArgbColor color, int offsetX, int offsetY) {
		int left = Math.addExact(bounds.x(), offsetX), top = Math.addExact(bounds.y(), offsetY);
		for (int layer = 0; layer < 3; ++layer) {
			int width = bounds.width() - layer * 2, height = bounds.height() - layer * 2;
			if (width <= 0 || height <= 0) return; int alpha = color.alphaByte() * (3 - layer)
					/ 3; int argb = (alpha << 24) | (color.argb() & 0x00FF_FFFF); ArgbColor layerColor;
			if (color.hasIntensity()) {
				double layerIntensity = color.intensity() * (3 - layer) / 3.0;
				layerColor = color.withIntensity(layerIntensity);
			} else layerColor = new ArgbColor(argb); fillRoundRect(new Rect(left + layer, top + layer, width, height), radius, layerColor);
		}
	}
	private void clearFrame() { trimRasterHistory(); commands.clear(); surfaces.clear();
		Arrays.fill(controls, 0, controlCount, null); controlCount = 0; openControl = -1; revision = 0;
		textArena.begin(); Arrays.fill(rasterPayloads, 0, pendingRasterCount, null); rasterUsed = 0; blurPixels = 0; blurRejections = 0; truncatedTextCount = 0; droppedRasterCount = 0;
		pendingRasterCount = 0; rasterCompacted = false;
		rollback(0); textCacheEnabled = true; }
	/** Opens a recorded range for a control and returns its index. */
	public int addControl(SemanticId handle) {
		SemanticId retained = Objects.requireNonNull(handle, "control");
		ensureControlCapacity(controlCount + 1); int index = controlCount; controls[index] = retained;
		controlCommandStart[index] = commands.size(); controlCommandCount[index] = 0; controlParent[index] = openControl;
		controlTextStart[index] = textArena.length(); controlTextEnd[index] = textArena.length(); controlStamp[index] = computeStamp(); controlStable[index] = false;
		openControl = index;
		++controlCount; return index;
	}
	private void ensureControlCapacity(int required) { if (required <= controls.length) return;
		int capacity = Math.max(64, required * 2); controls = Arrays.copyOf(controls, capacity);
		controlCommandStart = Arrays.copyOf(controlCommandStart, capacity); controlCommandCount = Arrays.copyOf(controlCommandCount, capacity);
		controlParent = Arrays.copyOf(controlParent, capacity); controlTextStart = Arrays.copyOf(controlTextStart, capacity);
		controlTextEnd = Arrays.copyOf(controlTextEnd, capacity); controlStamp = Arrays.copyOf(controlStamp, capacity);
		controlStable = Arrays.copyOf(controlStable, capacity); }
	/** Closes the innermost open control range and returns to its parent. */
	public void endControl() { int index = openControl; if (index == -1)
		throw new IllegalStateException("no control's range is recording");
		controlCommandCount[index] = commands.size() - controlCommandStart[index]; int textStart = controlTextStart[index];
		controlTextEnd[index] = textArena.length(); boolean dependenciesUnchanged = computeStamp() == controlStamp[index]; controlStable[index] = dependenciesUnchanged && controlTextEnd[index] >= textStart && !hasSpanAfter(textStart);
		openControl = controlParent[index]; }
	private long computeStamp() { return revision + rasterUsed + pendingRasterCount + blurPixels + blurRejections + truncatedTextCount + droppedRasterCount + surfaces.size(); }
	private boolean hasSpanAfter(int start) { if (spanCount == 0) return false; int last = spanCount - 1;
		return spanStarts[last] + spanLengths[last] > start; }
	/** Handles recorded so far this frame. */
	public int getControlCount() { return controlCount; }
	public void bumpRevision() { ++revision; }

	/** Copies a stable control range and its text from the previous frame; returns the number of controls added. */
	public int replayControl(int index) {
		RunStore store = recordedRanges;
		if (index < 0 || index >= store.size() || !store.isStable(index)) return 0;
		int sourceTextStart = store.textStart(index), sourceTextEnd = store.textEnd(index), sourceTextLength = sourceTextEnd - sourceTextStart;
		if (previousTextHints == null || textArena.length() != sourceTextStart || sourceTextEnd > previousTextHints.length()) {
			return 0;
		}
		int commandFirst = store.commandStart(index);
		int commandLast = store.commandEnd(index);
		if (commandLast > previousCommands.size()) return 0;
		if (sourceTextLength != 0 && previousTextHints.hasGaps(sourceTextStart, sourceTextLength)) return 0;
		if (sourceTextLength != 0) {
			if (charScratch.length < sourceTextLength) charScratch = new char[Math.max(sourceTextLength, charScratch.length * 2)];
			previousTextHints.getChars(sourceTextStart, charScratch, 0, sourceTextLength);
			textArena.appendChars(charScratch, 0, sourceTextLength);
			recordTextHint(sourceTextStart, sourceTextStart, sourceTextLength);
		}
		int commandBase = commands.size() - commandFirst;
		commands.addAll(previousCommands.subList(commandFirst, commandLast));
		int subtreeEnd = store.subtreeEnd(index), count = subtreeEnd - index; ensureControlCapacity(controlCount + count);
		int delta = controlCount - index;
		for (int source = index; source < subtreeEnd; ++source) {
			int target = source + delta; controls[target] = store.control(source); controlCommandStart[target] = store.commandStart(source) + commandBase;
			controlCommandCount[target] = store.commandCount(source); int sourceParent = store.parent(source);
			controlParent[target] = source == index ? openControl : sourceParent + delta; controlTextStart[target] = store.textStart(source);
			controlTextEnd[target] = store.textEnd(source); controlStamp[target] = 0; controlStable[target] = store.isStable(source);
		}
		controlCount += count; return count;
	}
	private RunStore validateRuns(RunStore candidate) { if (openControl != -1)
		throw new IllegalStateException("a control's range is still recording as the frame finishes");
		if (candidate.matches(controls, controlCommandStart, controlCommandCount, controlParent, controlTextStart, controlTextEnd, controlStable, controlCount)) return candidate;
		return RunStore.of(controls, controlCommandStart, controlCommandCount, controlParent, controlTextStart, controlTextEnd, controlStable, controlCount); }
	/** Start a surface at the current command position. */public void pushSurface(Rect bounds) { pushSurfaceWithFlag(bounds, false); }
	public void pushSurfaceWithFlag(Rect bounds, boolean opaque) {
		Rect nodeBounds = Objects.requireNonNull(bounds, "bounds");
		if (surfaces.size() + 1 >= 16) {
			throw new IllegalStateException("a frame holds at most 16 surfaces");
		}
		int commandStart = commands.size();
		RenderNode node = new RenderNode(
				nodeBounds, nodeBounds, commandStart, 0, opaque, 0);
		surfaces.add(node);
	}
	/** Widens the current surface's clip to also cover the given area. */
	public void clipTopSurface(Rect clip) {
		Rect area = Objects.requireNonNull(clip, "area"); ++revision;
		if (surfaces.isEmpty() || area.isEmpty()) return;
		int index = surfaces.size() - 1; RenderNode node = surfaces.get(index);
		Rect current = node.clip(), combined = unionRect(current, area);
		if (combined.equals(current)) return;
		RenderNode nextNode = new RenderNode(
				node.bounds(), combined, node.commandStart(), 0, node.isOpaque(), node.radius());
		surfaces.set(index, nextNode);
	}

	/** Sets the rounded-clip radius on the current surface. */
	public void setTopSurfaceRadius(int radius) {
		if (radius < 0) throw new IllegalArgumentException("radius must be non-negative"); ++revision;
		if (surfaces.isEmpty()) return;
		int index = surfaces.size() - 1; RenderNode node = surfaces.get(index);
		if (node.radius() == radius) return;
		RenderNode nextNode = new RenderNode(
				node.bounds(), node.clip(), node.commandStart(), 0, node.isOpaque(), radius);
		surfaces.set(index, nextNode);
	}

	/** Smallest rectangle covering both rectangles. */
	private static Rect unionRect(Rect first, Rect second) {
		int firstX = first.x(), firstY = first.y();
		int secondX = second.x(), secondY = second.y();
		long firstRight = (long) firstX + first.width(), firstBottom = (long) firstY + first.height();
		long secondRight = (long) secondX + second.width(), secondBottom = (long) secondY + second.height();
		int x = Math.min(firstX, secondX), y = Math.min(firstY, secondY);
		long right = Math.max(firstRight, secondRight), bottom = Math.max(firstBottom, secondBottom);
		int width = Math.toIntExact(right - x), height = Math.toIntExact(bottom - y);
		return new Rect(x, y, width, height);
	}
	private List<RenderNode> layeredSurfaces(int fallbackWidth, int fallbackHeight, List<RenderNode> reusableChain) { int commandCount = commands.size(); int surfaceCount = surfaces.size();
		if (surfaceCount == 0) return singleSurfaceList(fallbackWidth, fallbackHeight, commandCount);
		if (reusableChain != null && matchesSurfaceChain(reusableChain, fallbackWidth, fallbackHeight, commandCount))
			return reusableChain;
		RenderNode rootNode = RenderNode.root(fallbackWidth, fallbackHeight, surfaces.getFirst().commandStart());
		ArrayList<RenderNode> chain = new ArrayList<>(surfaceCount + 1); chain.add(rootNode);
		for (int index = 0; index < surfaceCount; ++index) { RenderNode node = surfaces.get(index);
			int commandStart = node.commandStart();
			int commandEnd = commandCount; if (index + 1 < surfaceCount) commandEnd = surfaces.get(index + 1).commandStart();
			Rect bounds = node.bounds(), clip = node.clip(); chain.add(new RenderNode(bounds, clip, commandStart, commandEnd - commandStart, node.isOpaque(), node.radius())); }
		return List.copyOf(chain); }
	/** Single root surface list, reused while the size and command count repeat. */
	private List<RenderNode> singleSurfaceList(int fallbackWidth, int fallbackHeight, int commandCount) {
		List<RenderNode> cached = singleLayerCache;
		if (cached.size() == 1) {
			RenderNode node = cached.getFirst(); Rect bounds = node.bounds(); boolean reusable = bounds.width() == fallbackWidth && bounds.height() == fallbackHeight && node.commandCount() == commandCount;
			if (reusable) return cached;
		}
		List<RenderNode> fresh = List.of(RenderNode.root(fallbackWidth, fallbackHeight, commandCount)); singleLayerCache = fresh; return fresh; }
	private boolean matchesSurfaceChain(List<RenderNode> chain, int fallbackWidth, int fallbackHeight, int commandCount) { int surfaceCount = surfaces.size();
		if (chain.size() != surfaceCount + 1) return false;
		RenderNode rootNode = chain.getFirst(); Rect rootBounds = rootNode.bounds(); RenderNode firstNode = surfaces.getFirst();
		if (rootBounds.width() != fallbackWidth || rootBounds.height() != fallbackHeight || rootNode.commandCount() != firstNode.commandStart()) return false;
		for (int index = 0; index < surfaceCount; ++index) { RenderNode source = surfaces.get(index);
			RenderNode layer = chain.get(index + 1);
			int firstCommand = source.commandStart();
			int endCommand = commandCount; if (index + 1 < surfaceCount) endCommand = surfaces.get(index + 1).commandStart();
			int expectedLength = endCommand - firstCommand;
			Rect sourceBounds = source.bounds(), sourceClip = source.clip();
			Rect layerBounds = layer.bounds(), layerClip = layer.clip();
			if (layer.commandStart() != firstCommand || layer.commandCount() != expectedLength || !layerBounds.equals(sourceBounds)
					|| !layerClip.equals(sourceClip)) return false;
			if (layer.isOpaque() != source.isOpaque() ||  layer.radius() != source.radius()) return false; }
		return true; }
	/** Current length of the frame text arena. */
	public int getRecordedTextLength() { return textArena.length(); }

	/** Truncates the frame text arena to the given length. */
	public void trimTextTo(int end) { textArena.setLength(end); rollback(end); }

	/** Appends a text source and returns the slice it wrote. */
	public Bitmap appendSource(TextSource source) {
		return appendSource(source, Integer.MAX_VALUE);
	}

	/** Appends a text source of bounded length; the arena is rolled back if writing fails. */
	public Bitmap appendSource(TextSource source, int maximumEncodedBytes) {
		if (source == null) throw new NullPointerException("source");
		if (maximumEncodedBytes <= 0) throw new IllegalArgumentException(
				"maximumLength must be positive");
		int start = textArena.length();
		TextWriteSession outputSession = new TextWriteSession(this, start, maximumEncodedBytes);
		try {
			source.writeTo(outputSession);
			int end = textArena.length();
			return new Bitmap(start, end - start);
		} catch (RuntimeException | Error failure) {
			textArena.setLength(start); rollback(start);
			throw failure;
		} finally {
			outputSession.finish();
		}
	}

	/** Appends the pixels of a raster source region and returns where they were placed. */
	public Glyph drawRasterSource(RasterSurface source, Rect sourceRect) {
		return appendRaster(source, sourceRect, previousCommandAtCursor() instanceof Badge badge ? badge.source() : null);
	}

	private Glyph appendRaster(RasterSurface source, Rect sourceRect, Glyph previous) {
		RasterSurface input = Objects.requireNonNull(source, "source");
		Rect rect = Objects.requireNonNull(sourceRect, "sourceRectangle");
		long revision64 = input.estimatedBytes();
		int width = input.width(), height = input.height(); checkRasterSource(revision64, width, height); checkSourceRect(rect, width, height);
		int rectWidth = rect.width(), rectHeight = rect.height(), pixels = multiplyPixels(rectWidth, rectHeight);
		if (pixels > rasterSourceLimit) throw new IllegalStateException("raster source append exceeds configured" + " limit of " + rasterSourceLimit);
		checkRasterBudget(pixels);
		int start = rasterUsed, end = Math.addExact(start, pixels);
		RasterPayload cached = previousRasterHints.findPayload(pendingRasterCount, input,
				revision64, width, height, rect, pixels);
		if (cached != null && !rasterCompacted) {
			checkRasterMetadata(input, revision64, width, height);
			if (pendingRasterCount < MAX_PENDING_RASTER_SOURCES) {
				appendPayload(cached); rasterUsed = end;
				return glyphOf(previous, start, rectWidth, rectHeight, revision64); }
			compactRasterPayloads(end);
			cached.writeRow(0, rasterPixels, start, pixels); rasterUsed = end;
			return glyphOf(previous, start, rectWidth, rectHeight, revision64); }
		if (rasterCompacted || pendingRasterCount >= MAX_PENDING_RASTER_SOURCES) {
			return drawRasterSourceInto(input, rect, revision64, width, height, start, end, rectWidth, rectHeight, previous); }
		int[] candidate = new int[pixels]; RasterRowTarget destination = new RasterRowTarget(candidate, 0, rectWidth, rectHeight);
		try { input.renderRowsInto(destination, rect); destination.finish();
			checkRasterMetadata(input, revision64, width, height);
			appendPayload(RasterArena.createPayload(candidate, input, revision64, width, height, rect));
			rasterUsed = end;
			return glyphOf(previous, start, rectWidth, rectHeight, revision64); }
		finally { destination.retire(); }
	}

	/** Copy a character range into the frame text arena and return the written slice. */
	public Bitmap appendCharSlice(char[] characters, int start, int length) {
		if (characters == null) throw new NullPointerException("characters");
		if (start < 0 || length < 0 || start > characters.length - length) {
			throw new IndexOutOfBoundsException("Invalid character range");
		}
		int offset = textArena.length();
		try {
			appendCharsLimited(characters, start, length);
			int endPosition = textArena.length();
			int offsetSpan = endPosition - offset;
			return new Bitmap(offset, offsetSpan);
		} catch (RuntimeException | Error failure) {
			textArena.setLength(offset); rollback(offset);
			throw failure;
		}
	}

	/** Copy a character range into the frame text arena and return its start offset. */
	public int appendCharsStart(char[] characters, int start, int length) {
		if (characters == null) throw new NullPointerException("characters");
		if (start < 0 || length < 0 || start > characters.length - length) {
			throw new IndexOutOfBoundsException("Invalid character range");
		}
		int offset = textArena.length();
		try {
			appendCharsLimited(characters, start, length); return offset;
		} catch (RuntimeException | Error failure) {
			textArena.setLength(offset); rollback(offset);
			throw failure;
		}
	}

	/** Append characters and record a retained-text hint when they match the previous frame's text. */
	public int appendRetainedChars(char[] characters, int start, int length,
			RetainedText previousText, int previousStart) {
		int offset = appendCharsStart(characters, start, length);
		try {
			int appendedLength = textArena.length() - offset;
			if (length == 0 || appendedLength != length || previousText == null
					|| previousText != previousTextHints) return offset;
			int retainedLength = previousText.length();
			if (previousStart < 0 || previousStart > retainedLength - length) return offset;
			if (previousText.hasGaps(previousStart, length)) return offset;
			if (previousText.regionMatches(previousStart, length, textArena.getBuffer(),
					Math.addExact(textArena.offset(), offset), length)) { recordTextHint(offset, previousStart, length); }
			return offset;
		} catch (RuntimeException | Error failure) {
			textArena.setLength(offset); rollback(offset); throw failure;
		}
	}

	/** Append one command after checking its text and raster references. */
	public void appendCommand(RenderCommand command) {
		if (command == null) {
			throw new NullPointerException("command");
		}
		if (command instanceof TextLabel drawText) {
			if ((long) drawText.start() + drawText.length() > textArena.length()) {
				if (tryTruncate()) return;
				throw new IllegalArgumentException(
						"DrawText refers outside the current text arena");
			}
		} else if (command instanceof DrawTextBatch batch) {
			int runCount = batch.getEntryCount();
			for (int index = 0; index < runCount; ++index) {
				if ((long) batch.getTextOffset(index) + batch.getTextLength(index) > textArena.length()) {
					if (tryTruncate()) return;
					throw new IllegalArgumentException(
							"DrawTextBatch entry refers outside the current text arena: " + index);
				}
			}
		} else if (command instanceof DrawTextLine line) {
			if ((long) line.start() + line.length() > textArena.length()) {
				if (tryTruncate()) return;
				throw new IllegalArgumentException(
						"DrawTextLine refers outside the current text arena");
			}
		} else if (command instanceof DrawTextBlock block) {
			if ((long) block.start() + block.length() > textArena.length()) {
				if (tryTruncate()) return;
				throw new IllegalArgumentException(
						"DrawTextBlock refers outside the current text arena");
			}
		} else if (command instanceof Badge drawRasterImage) {
			Glyph source = drawRasterImage.source();
			if ((long) source.start() + source.length() > rasterUsed) {
				throw new IllegalArgumentException(
						"DrawRasterImage refers outside the current raster arena");
			}
			Glyph invertedSource = drawRasterImage.variant();
			if (invertedSource != null
					&& (long) invertedSource.start() + invertedSource.length() > rasterUsed) {
				throw new IllegalArgumentException(
						"DrawRasterImage variant refers outside the raster arena");
			}
		}
		RenderCommand stored = mergeWithPrevious(command);
		commands.add(stored);
	}

	public void fillRect(Rect bounds, ArgbColor color) {
		Rect area = Objects.requireNonNull(bounds, "bounds");
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (previousCommandAtCursor() instanceof ColoredRect rect && sameBounds(rect.bounds(), area) && rect.color().equals(tint)) {
			commands.add(rect);
		} else commands.add(new ColoredRect(area, tint));
	}

	public void fillRect(int x, int y, int width, int height, ArgbColor color) {
		if (width < 0) throw new IllegalArgumentException("width must be non-negative");
		if (height < 0) throw new IllegalArgumentException("height must be non-negative");
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (previousCommandAtCursor() instanceof ColoredRect rect && sameRect(rect.bounds(), x, y, width, height) && rect.color().equals(tint)) {
			commands.add(rect);
		} else commands.add(new ColoredRect(new Rect(x, y, width, height), tint));
	}
	/** {@link #fillRect} with a corner radius. */
	public void fillRoundRect(Rect bounds, int radius, ArgbColor color) {
		Rect area = Objects.requireNonNull(bounds, "bounds");
		if (radius < 0) throw new IllegalArgumentException("radius must be non-negative");
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (previousCommandAtCursor() instanceof Highlight panel && sameBounds(panel.bounds(), area)
				&& panel.radius() == radius && panel.color().equals(tint)) {
			commands.add(panel);
		} else commands.add(new Highlight(area, radius, tint));
	}
	public void drawBlur(Rect bounds, int radius, ArgbColor color,
			int alpha, int offsetX, int offsetY) {
		drawBlurExpanded(bounds, radius, color, alpha, offsetX, offsetY, 0, false);
	}

	public void drawBlurExpanded(Rect bounds, int radius, ArgbColor color, int alpha,
			int offsetX, int offsetY, int inflation, boolean onlyCaptured) {
		if (radius < 0) throw new IllegalArgumentException("radius must be non-negative");
		Rect expanded = Blur.expand(bounds, inflation); int expandedRadius = Math.addExact(radius, inflation);
		if (!reserveBlur(expanded, expandedRadius, color, alpha, offsetX, offsetY)) {
			if (!onlyCaptured) drawBlurLayers(expanded, expandedRadius, color, offsetX, offsetY);
			return;
		}
		Blur blur = new Blur(bounds, radius, color, alpha, offsetX, offsetY, inflation, onlyCaptured);
		RenderCommand cached = previousCommandAtCursor();
		if (blur.equals(cached)) commands.add(cached);
		else commands.add(blur);
	}

	/**
	 * Records a backdrop blur of rect grown by padding, clipped to rect moved by the offset and
	 * grown by spread, with corner radius clipRadius, over the opaque color and tinted with color.
	 */
	public void drawBlurWithFlag(Rect rect, int clipRadius, ArgbColor color, int radius, int offsetX, int offsetY,
			int spread, int padding, boolean contentFirst) {
		Rect clip = Blur.expand(new Rect(Math.addExact(rect.x(), offsetX), Math.addExact(rect.y(), offsetY),
				rect.width(), rect.height()), spread);
		ShadowSpec blur = new ShadowSpec(Blur.expand(rect, padding), clip, radius, clipRadius, color.withAlpha(1.0),
				color, contentFirst);
		RenderCommand cached = previousCommandAtCursor(); if (blur.equals(cached)) commands.add(cached);
		else commands.add(blur);
	}

	public void drawTransformedRaster(RenderSnapshot source, Rect destinationRect,
			int twistStart, int twistEnd, double twistIntervalDegrees) {
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof TransformedSnapshot copy && copy.source() == source && copy.twistStart() == twistStart
				&& copy.twistEnd() == twistEnd && Double.compare(copy.twistIntervalDegrees(), twistIntervalDegrees) == 0
				&& copy.destination().equals(destinationRect)) { commands.add(cached); }
		else { TransformedSnapshot command = new TransformedSnapshot(source, destinationRect,
				twistStart, twistEnd, twistIntervalDegrees); commands.add(command); }
	}
	/** Draws a shadow when the blur budget allows it; otherwise nothing is recorded. */
	public void drawBevelShadow(Rect bounds, int radius, ArgbColor startingColour, int alphaPercent,
			int offsetX, int offsetY) {
		if (!reserveBlur(bounds, radius, startingColour, alphaPercent, offsetX, offsetY)) return;
		Shadow shadow = new Shadow(bounds, radius, startingColour, alphaPercent, offsetX, offsetY);
		RenderCommand cached = previousCommandAtCursor(); if (shadow.equals(cached)) commands.add(cached);
		else commands.add(shadow);
	}
	public void outlineRect(Rect bounds, ArgbColor color) {
		Rect edge = Objects.requireNonNull(bounds, "bounds"); ArgbColor tint = Objects.requireNonNull(color, "color");
		if (previousCommandAtCursor() instanceof Outline frame && sameBounds(frame.bounds(), edge)
				&& frame.color().equals(tint)) commands.add(frame);
		else commands.add(new Outline(edge, tint));
	}
	/** Fills an arc; the start angle is normalized to 0..359 degrees. */
	public void fillArc(Rect bounds, int startAngle, int sweepAngle, ArgbColor color) {
		Rect wedge = Objects.requireNonNull(bounds, "bounds");

		int angle = Math.floorMod(startAngle, 360);
		if (sweepAngle < -359 || sweepAngle > 359) {
			throw new IllegalArgumentException("sweepAngleDegrees must be between -359 and 359");
		}
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (previousCommandAtCursor() instanceof FilledArc arc && sameBounds(arc.bounds(), wedge) && arc.startAngle() == angle
				&& arc.sweepAngle() == sweepAngle && arc.color().equals(tint)) { commands.add(arc); }
		else { FilledArc created = new FilledArc(wedge, angle, sweepAngle, tint); commands.add(created); }
	}

	public void fillGradientRect(Rect bounds, ColorPair gradient) {
		Rect range = Objects.requireNonNull(bounds, "bounds");
		ColorPair colors = Objects.requireNonNull(gradient, "gradient");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof GradientBar bar && sameBounds(bar.bounds(), range)
				&& sameColorPair(bar.gradient(), colors)) { commands.add(cached); }
		else { GradientBar command = new GradientBar(range, colors); commands.add(command); }
	}

	public void fillGradientRoundRect(Rect bounds, int radius, ColorPair gradient) {
		Rect box = Objects.requireNonNull(bounds, "bounds");
		if (radius < 0) throw new IllegalArgumentException("radius must be non-negative");
		ColorPair endpoints = Objects.requireNonNull(gradient, "gradient");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof EdgeGradient rounded && sameBounds(rounded.bounds(), box)
				&& rounded.radius() == radius && sameColorPair(rounded.gradient(), endpoints)) { commands.add(cached); }
		else { EdgeGradient command = new EdgeGradient(box, radius, endpoints); commands.add(command); }
	}
	public void fillGradientShape(Rect bounds, ColorPair gradient) {
		Rect box = Objects.requireNonNull(bounds, "bounds");
		ColorPair endpoints = Objects.requireNonNull(gradient, "gradient");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof GradientShape shape && sameBounds(shape.bounds(), box)
				&& sameColorPair(shape.gradient(), endpoints)) { commands.add(cached); }
		else { GradientShape command = new GradientShape(box, endpoints); commands.add(command); }
	}

	public void fillRadialGradient(Rect bounds, Gradient gradient) {
		Rect box = Objects.requireNonNull(bounds, "bounds");
		Gradient field = Objects.requireNonNull(gradient, "gradient");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof GradientRect sphere && sameBounds(sphere.bounds(), box)
				&& sameGradient(sphere.gradient(), field)) { commands.add(cached); }
		else { GradientRect command = new GradientRect(box, field); commands.add(command); }
	}

	public void fillPolygon(int[] pointsXTenths, int[] pointsYTenths, int pointCount,
			ArgbColor color) {
		int[] xs = Objects.requireNonNull(pointsXTenths, "pointsXTenths");
		int[] ys = Objects.requireNonNull(pointsYTenths, "pointsYTenths");
		FillConvexPolygon.validatePointCount(pointCount);
		ArgbColor tint = Objects.requireNonNull(color, "color");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof FillConvexPolygon polygon && matchesPoints(polygon, xs, ys, pointCount)
				&& polygon.getColor().equals(tint)) { commands.add(cached); }
		else { FillConvexPolygon command = FillConvexPolygon.of(xs, ys, pointCount, tint);
			commands.add(command); }
	}

	private static boolean matchesPoints(FillConvexPolygon polygon, int[] xs, int[] ys, int n) {
		if (polygon.pointCount() != n) return false;
		for (int i = 0; i < n; ++i) if (!polygon.hasPoint(i, xs[i], ys[i])) return false;
		return true; }
	public void drawTwoToneBlock(int ax, int ay, int bx, int by, int cx, int cy,
			int dx, int dy, int eAlphaPercent, ArgbColor fillColor, ArgbColor outlineColor,
			int outlineThicknessTenths) {
		TwoToneBlock.checkCx(cx);
		ArgbColor fill = Objects.requireNonNull(fillColor, "fillColor");
		ArgbColor outline = Objects.requireNonNull(outlineColor, "outlineColor");
		TwoToneBlock.checkOutlineThickness(outlineThicknessTenths);
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof TwoToneBlock block && block.ax() == ax && block.ay() == ay
				&& block.bx() == bx && block.by() == by && block.cx() == cx && block.cy() == cy
				&& block.dx() == dx && block.dy() == dy && block.alphaPercent() == eAlphaPercent
				&& block.fillColor().equals(fill) && block.outlineColor().equals(outline)
				&& block.outlineThickness() == outlineThicknessTenths) { commands.add(cached); }
		else { TwoToneBlock command = new TwoToneBlock(ax, ay, bx, by, cx, cy, dx, dy,
				eAlphaPercent, fill, outline, outlineThicknessTenths); commands.add(command); }
	}

	public void fillGradientArc(Rect bounds, int startAngle, int sweepAngle, ColorPair gradient) {
		Rect wedge = Objects.requireNonNull(bounds, "bounds");
		int angle = Math.floorMod(startAngle, 360);
		if (sweepAngle < -359 || sweepAngle > 359) {
			throw new IllegalArgumentException("sweepAngleDegrees must be between -359 and 359");
		}
		ColorPair endpoints = Objects.requireNonNull(gradient, "gradient");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof GradientArc sector && sameBounds(sector.bounds(), wedge)
				&& sector.startAngle() == angle && sector.sweepAngle() == sweepAngle
				&& sameColorPair(sector.gradient(), endpoints)) { commands.add(cached); }
		else { GradientArc command = new GradientArc(wedge, angle, sweepAngle, endpoints);
			commands.add(command); }
	}

	public void strokeRect(Rect bounds, ArgbColor color, int thicknessPixels) {
		strokeRect(bounds, color, thicknessPixels, false);
	}

	public void strokeRect(Rect bounds, ArgbColor color, int thicknessPixels,
			boolean centered) {
		Rect area = Objects.requireNonNull(bounds, "bounds");
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (thicknessPixels <= 0) throw new IllegalArgumentException("thickness must be positive");
		if (previousCommandAtCursor() instanceof StrokeRect cached && sameBounds(cached.bounds(), area)
				&& cached.color().equals(tint) && cached.thickness() == thicknessPixels
				&& cached.centered() == centered) commands.add(cached);
		else { commands.add(new StrokeRect(area, tint, thicknessPixels, centered)); }
	}

	public void strokeRoundRect(Rect bounds, int radius, ArgbColor color, int thicknessPixels) {
		strokeRoundRect(bounds, radius, color, thicknessPixels, false);
	}

	public void strokeRoundRect(Rect bounds, int radius, ArgbColor color,
			int thicknessPixels, boolean centered) {
		Rect rect = Objects.requireNonNull(bounds, "bounds");
		if (radius < 0) throw new IllegalArgumentException("radius must be non-negative");
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (thicknessPixels <= 0) throw new IllegalArgumentException("thickness must be positive");
		if (previousCommandAtCursor() instanceof Bevel cached && sameBounds(cached.bounds(), rect)
				&& cached.radius() == radius && cached.color().equals(tint)
				&& cached.thickness() == thicknessPixels && cached.centered() == centered) {
			commands.add(cached);
		} else commands.add(new Bevel(rect, radius, tint, thicknessPixels, centered));
	}

	public void strokeGradientRoundRect(Rect bounds, int radius,
			ColorPair gradient, int thicknessPixels) {
		strokeGradientRoundRect(bounds, radius, gradient, thicknessPixels, false);
	}

	public void strokeGradientRoundRect(Rect bounds, int radius,
			ColorPair gradient, int thicknessPixels, boolean centered) {
		Rect rect = Objects.requireNonNull(bounds, "bounds");
		if (radius < 0) throw new IllegalArgumentException("radius must be non-negative");
		ColorPair stops = Objects.requireNonNull(gradient, "gradient");
		if (thicknessPixels <= 0) throw new IllegalArgumentException("thickness must be positive");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof GradientRoundStroke stroke && sameBounds(stroke.bounds(), rect)
				&& stroke.radius() == radius && stroke.thickness() == thicknessPixels
				&& stroke.centered() == centered && sameColorPair(stroke.gradient(), stops)) {
			commands.add(cached);
		} else commands.add(new GradientRoundStroke(rect, radius, stops, thicknessPixels, centered));
	}

	public void strokeBorder(Rect bounds, ArgbColor color, int thicknessPixels) {
		strokeBorder(bounds, color, thicknessPixels, false);
	}

	public void strokeBorder(Rect bounds, ArgbColor color, int thicknessPixels,
			boolean centered) {
		Rect area = Objects.requireNonNull(bounds, "bounds");
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (thicknessPixels <= 0) throw new IllegalArgumentException("thickness must be positive");
		if (previousCommandAtCursor() instanceof Border cached && sameBounds(cached.bounds(), area)
				&& cached.color().equals(tint) && cached.thickness() == thicknessPixels
				&& cached.centered() == centered) { commands.add(cached); }
		else { Border command = new Border(area, tint, thicknessPixels, centered);
			commands.add(command); }
	}

	public void strokeArc(Rect bounds, int startAngle, int sweepAngle, ArgbColor color,
			int thicknessTenths) {
		strokeArc(bounds, startAngle, sweepAngle, color, thicknessTenths, false);
	}

	public void strokeArc(Rect bounds, int startAngle, int sweepAngle, ArgbColor color,
			int thicknessTenths, boolean squareEnds) {
		Rect wedge = Objects.requireNonNull(bounds, "bounds");
		int angle = Math.floorMod(startAngle, 360);
		if (sweepAngle < -359 || sweepAngle > 359) {
			throw new IllegalArgumentException("sweepAngleDegrees must be between -359 and 359");
		}
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (thicknessTenths <= 0) throw new IllegalArgumentException("thicknessTenths must be positive");
		if (previousCommandAtCursor() instanceof ArcShape arc && sameBounds(arc.bounds(), wedge)
				&& arc.startAngle() == angle && arc.sweepAngle() == sweepAngle
				&& arc.color().equals(tint) && arc.thickness() == thicknessTenths
				&& arc.squareEnds() == squareEnds) { commands.add(arc); }
		else { ArcShape command = new ArcShape(wedge, angle, sweepAngle, tint,
				thicknessTenths, squareEnds); commands.add(command); }
	}

	public void drawLine(int x1, int y1, int x2, int y2, ArgbColor color,
			int thicknessPixels) {
		drawLine(x1, y1, x2, y2, color, thicknessPixels, false);
	}

	public void drawLine(int x1, int y1, int x2, int y2, ArgbColor color,
			int thicknessPixels, boolean squareEnds) {
		ArgbColor tint = Objects.requireNonNull(color, "color");
		if (thicknessPixels <= 0) throw new IllegalArgumentException("thickness must be positive");
		if (previousCommandAtCursor() instanceof Line cached && cached.x1() == x1
				&& cached.y1() == y1 && cached.x2() == x2 && cached.y2() == y2
				&& cached.color().equals(tint) && cached.thickness() == thicknessPixels
				&& cached.squareEnds() == squareEnds) { commands.add(cached); }
		else { Line command = new Line(x1, y1, x2, y2, tint, thicknessPixels, squareEnds); commands.add(command); }
	}

	public void strokePolyline(int[] pointsXTenths, int[] pointsYTenths, int pointCount,
			ArgbColor color, int thicknessTenths) {
		int[] xs = Objects.requireNonNull(pointsXTenths, "pointsXTenths");
		int[] ys = Objects.requireNonNull(pointsYTenths, "pointsYTenths");
		StrokePolyline.checkPointCount(pointCount);
		ArgbColor tint = Objects.requireNonNull(color, "color");
		StrokePolyline.checkThickness(thicknessTenths);
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof StrokePolyline curve && matchesPolyline(curve, xs, ys, pointCount)
				&& curve.color().equals(tint) && curve.thicknessTenths() == thicknessTenths) { commands.add(cached); }
		else { StrokePolyline command = StrokePolyline.create(xs, ys, pointCount, tint, thicknessTenths); commands.add(command); }
	}

	private static boolean matchesPolyline(StrokePolyline curve, int[] xs, int[] ys, int n) {
		if (curve.pointCount() != n) return false;
		for (int i = 0; i < n; ++i) if (!curve.hasPointAt(i, xs[i], ys[i])) return false;
		return true; }
	public void clipRect(Rect bounds) {
		Rect clipArea = Objects.requireNonNull(bounds, "bounds");
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof ClipRect rect && sameBounds(rect.bounds(), clipArea)) commands.add(cached);
		else commands.add(new ClipRect(clipArea));
	}
	/** Starts a transform; {@link #restoreState()} ends it. */
	public void pushTransform(int rotationX, int rotationY, double radians) {
		PushTransform state = new PushTransform(rotationX, rotationY, radians);
		RenderCommand cached = previousCommandAtCursor();
		if (state.equals(cached)) commands.add(cached);
		else commands.add(state);
	}
	/** Ends the transform started by {@link #pushTransform}. */
	public void restoreState() {
		commands.add(PopTransform.INSTANCE);
	}
	public void drawTransformedText(Rect bounds, float contentAlpha, double radians, float chromeAlpha) {
		RenderSurface spec = new RenderSurface(bounds, contentAlpha, radians, chromeAlpha);
		RenderCommand cached = previousCommandAtCursor();
		if (spec.equals(cached)) commands.add(cached);
		else commands.add(spec);
	}
	public void saveState() {
		commands.add(PopCompositedSurface.INSTANCE);
	}
	/** Restricts the current target inside the supplied rounded bounds for following commands. */
	public void clipRoundRect(Rect bounds, int radius) {
		Rect area = Objects.requireNonNull(bounds, "bounds");
		if (radius < 0) throw new IllegalArgumentException("radius must be non-negative");
		if (previousCommandAtCursor() instanceof Glint cached && sameBounds(cached.bounds(), area)
				&& cached.radius() == radius) commands.add(cached);
		else commands.add(new Glint(area, radius));
	}
	public void fillCircle(Rect bounds) {
		Rect area = Objects.requireNonNull(bounds, "bounds");
		if (previousCommandAtCursor() instanceof RoundedPanel cached && sameBounds(cached.bounds(), area)) {
			commands.add(cached);
		} else commands.add(new RoundedPanel(area));
	}

	public void drawText(int x, int y, Font2 font, ArgbColor color, Bitmap slice) {
		drawText(x, y, font, color, slice, 0);
	}
	public void drawText(int baselineStartX, int baselineY, Font2 font, ArgbColor color,
			Bitmap content, int slant) { drawText(baselineStartX, baselineY, font, color, content, slant, false);
	}

	public void drawTextStyled(int baselineStartX, int baselineY, Font2 font,
			ArgbColor color, Bitmap content) { drawText(baselineStartX, baselineY, font, color, content, 0, true);
	}

	private void drawText(int baselineStartX, int baselineY, Font2 font, ArgbColor color,
			Bitmap content, int slant, boolean baselineStart) {
		if (content == null) throw new NullPointerException("slice");
		int start = content.start(), length = content.length();
		RenderCommand cached = previousCommandAtCursor();
		if (cached instanceof TextLabel drawText && drawText.x() == baselineStartX
				&& drawText.y() == baselineY && drawText.start() == start
				&& drawText.length() == length && drawText.font().equals(font)
				&& color != null && drawText.color().equals(color)
				&& drawText.slant() == slant
				&& drawText.baselineStart() == baselineStart) {
			appendCommand(cached);
		} else appendCommand(new TextLabel(baselineStartX, baselineY, font, color,
				start, length, slant, baselineStart));
	}
	public void drawRasterImage(Glyph cachedIcon, Rect screen) { drawRasterImage(cachedIcon, screen, 1.0F); }

	public void drawRasterImage(Glyph cachedIcon, Rect screen, float scale) { drawRasterImage(cachedIcon, null, screen, scale); }

	public void drawRasterImage(Glyph cachedIcon, Glyph variant, Rect screen, float scale) {
		Glyph image = Objects.requireNonNull(cachedIcon, "source");
		Rect destination = Objects.requireNonNull(screen, "destination");
		if (destination.isEmpty()) throw new IllegalArgumentException("destination must be non-empty");
		Badge.checkScale(scale);
		Badge.checkVariant(image, variant);
		if (previousCommandAtCursor() instanceof Badge cached) {
			boolean sameSource = sameGlyphSource(cached.source(), image);
			boolean sameVariant = sameOptionalSource(cached.variant(), variant);
			boolean sameDestination = sameBounds(cached.destination(), destination);
			boolean sameScale = floatsEqual(cached.scale(), scale);
			if (sameSource && sameVariant && sameDestination && sameScale) {
				appendCommand(cached);
				return;
			}
		}
		appendCommand(new Badge(image, destination, scale, variant));
	}

	public void drawRasterSource(RasterSurface source, Rect sourceRect, Rect destRect) {
		drawRasterSource(source, sourceRect, destRect, 1.0F);
	}

	public void drawRasterSource(RasterSurface source, Rect sourceRect, Rect destRect, float sizeEm) {
		drawRasterSource(source, sourceRect, null, destRect, sizeEm);
	}

	public void drawRasterSource(RasterSurface source, Rect sourceRect, TextureTransform variant,
			Rect destRect, float sizeEm) { Rect destination = Objects.requireNonNull(destRect, "destination");
		if (destination.isEmpty()) throw new IllegalArgumentException("destination must be non-empty"); Badge.checkScale(sizeEm);
		Rect sourceRegion = Objects.requireNonNull(sourceRect, "sourceRectangle");
		if (variant != null) variant.check(sourceRegion);
		Badge previous = previousCommandAtCursor() instanceof Badge command ? command : null;
		Glyph regular = appendRaster(source, sourceRegion, previous == null ? null : previous.source());
		Glyph inverted = null;
		if (variant != null) {
			inverted = appendRaster(variant.source(), variant.sourceRectangle(),
					previous == null ? null : previous.variant());
		}
		drawRasterImage(regular, inverted, destination, sizeEm);
	}

	public void drawTextLine(int baselineStartX, int baselineY, Font2 font,
			ArgbColor color, ArgbColor beltColor, ArgbColor hitColor, ArgbColor innerHit, Bitmap content, int slant,
			int cursor, int selectionStart, int selectionEnd,
			TextComposition composition, ColorStates marks, int paintFlags) {
		if (content == null) throw new NullPointerException("slice"); int start = content.start(), length = content.length();
		reserveTextLayout(start, length);
		appendCommand(new DrawTextLine(baselineStartX, baselineY, font, color,
				beltColor, hitColor, innerHit, start, length, slant, cursor, selectionStart,
				selectionEnd, composition, marks, paintFlags));
	}
	public void drawTextLine(int baselineStartX, int baselineY, Font2 font,
			ArgbColor color, ArgbColor beltColor, ArgbColor hitColor, ArgbColor innerHit, Bitmap content, int slant,
			int cursor, int selectionStart, int selectionEnd,
			TextComposition composition, ColorStates marks, int paintFlags,
			StringScalarType attributes) {
		if (content == null) throw new NullPointerException("slice"); int start = content.start(), length = content.length();
		reserveTextLayout(start, length);
		appendCommand(new DrawTextLine(baselineStartX, baselineY, font, color,
				beltColor, hitColor, innerHit, start, length, slant, cursor, selectionStart,
				selectionEnd, composition, marks, paintFlags, attributes));
	}
	/** Three-color form: the primary color is also used as the third color. */
	public void drawTextLine(int baselineStartX, int baselineY, Font2 font,
			ArgbColor color, ArgbColor beltColor, ArgbColor hitColor, Bitmap content, int slant,
			int cursor, int selectionStart, int selectionEnd,
			TextComposition composition, ColorStates marks, int paintFlags) {
		drawTextLine(baselineStartX, baselineY, font, color, beltColor, color, hitColor,
				content, slant, cursor, selectionStart, selectionEnd, composition, marks,
				paintFlags);}
	public void drawTextBlock(int baselineStartX, int baselineY, Font2 font,
			ArgbColor color, Bitmap content, TextFlowLayout flow) {
		if (content == null) throw new NullPointerException("slice");
		int start = content.start(), length = content.length();
		reserveTextLayout(start, length);
		appendCommand(new DrawTextBlock(baselineStartX, baselineY, font, color,
				start, length, flow));
	}

	public void drawTextLine(int baselineStartX, int baselineY, Font2 font,
			ArgbColor color, ArgbColor beltColor, ArgbColor hitColor, ArgbColor innerHit, Bitmap content, int slant,
			int cursor, int selectionStart, int selectionEnd, int paintFlags) {
		if (content == null) throw new NullPointerException("slice");
		int start = content.start(), length = content.length();
		reserveTextLayout(start, length);
		appendCommand(new DrawTextLine(baselineStartX, baselineY, font, color,
				beltColor, hitColor, innerHit, start, length, slant, cursor, selectionStart,
				selectionEnd, paintFlags));
	}
	/** Three-color form: the primary color is also used as the third color. */
	public void drawTextLine(int baselineStartX, int baselineY, Font2 font,
			ArgbColor color, ArgbColor hitColor, ArgbColor innerHit, Bitmap content, int slant,
			int cursor, int selectionStart, int selectionEnd, int paintFlags) {
		drawTextLine(baselineStartX, baselineY, font, color, hitColor, color, innerHit,
				content, slant, cursor, selectionStart, selectionEnd, paintFlags);
	}

	// The same operations under the names PaintContext2 calls them by.
	public int clipTextLength(int componentBytes) { return clampTextLength(componentBytes); }
	public void endSemantics() { endControl(); }
	public int reuseRange(int index) { return replayControl(index); }
	public Bitmap layoutText(TextSource source) { return appendSource(source); }
	public Bitmap layoutText(TextSource source, int maximumEncodedBytes) { return appendSource(source, maximumEncodedBytes); }
	public Bitmap layoutChars(char[] characters, int start, int length) { return appendCharSlice(characters, start, length); }
	public int measureChars(char[] characters, int start, int length) { return appendCharsStart(characters, start, length); }
	public int copyRetainedText(char[] characters, int start, int length, RetainedText previousText, int previousStart) {
		return appendRetainedChars(characters, start, length, previousText, previousStart); }
	public int getTextSize() { return getTextLength(); }
	public int getRasterRemaining() { return getRemainingRasterPixels(); }
	public int maximumFrameRemaining(int maximumFramePixels) { return getRemainingRasterPixelsWithin(maximumFramePixels); }
	public void drawTextBatch(DrawTextBatch batch) { appendCommand(batch); }
	public void fillRectBatch(FillRectBatch batch) { appendCommand(batch); }
	public void fillRectShape(Rect bounds, ArgbColor color) { fillRect(bounds, color); }
	public void strokeRectInside(Rect bounds, ArgbColor color, int thicknessPixels) { strokeRect(bounds, color, thicknessPixels); }
	public void fillRoundRectLayer(Rect bounds, int radius, ArgbColor color, int thicknessPixels) { strokeRoundRect(bounds, radius, color, thicknessPixels); }
	public void fillRoundRectFlagged(Rect bounds, int radius, ArgbColor color, int thicknessPixels, boolean centered) {
		strokeRoundRect(bounds, radius, color, thicknessPixels, centered); }
	public void fillGradientRoundRectLayer(Rect bounds, int radius, ColorPair gradient, int thicknessPixels) {
		strokeGradientRoundRect(bounds, radius, gradient, thicknessPixels); }
	public void fillGradientRoundRectFlagged(Rect bounds, int radius, ColorPair gradient, int thicknessPixels, boolean centered) {
		strokeGradientRoundRect(bounds, radius, gradient, thicknessPixels, centered); }
	public void fillArcLayer(Rect bounds, int startAngle, int sweepAngle, ArgbColor color, int thicknessTenths) {
		strokeArc(bounds, startAngle, sweepAngle, color, thicknessTenths); }
	public void fillArcFlagged(Rect bounds, int startAngle, int sweepAngle, ArgbColor color, int thicknessTenths, boolean squareEnds) {
		strokeArc(bounds, startAngle, sweepAngle, color, thicknessTenths, squareEnds); }
	public void drawRoundRectRange(Rect bounds, int radius, ArgbColor color, int blur, int offsetX, int offsetY) {
		drawBevelShadow(bounds, radius, color, blur, offsetX, offsetY); }
	public void drawLineDetailed(int ax, int ay, int bx, int by, int cx, int cy, int dx, int dy, int alphaPercent,
			ArgbColor fillColor, ArgbColor outlineColor, int outlineThicknessTenths) {
		drawTwoToneBlock(ax, ay, bx, by, cx, cy, dx, dy, alphaPercent, fillColor, outlineColor, outlineThicknessTenths); }
	public void applyTransform(int x, int y, double scale) { pushTransform(x, y, scale); }
	public void drawPicture(RenderSnapshot source, Rect destinationRect, int twistStart, int twistEnd, double twistIntervalDegrees) {
		drawTransformedRaster(source, destinationRect, twistStart, twistEnd, twistIntervalDegrees); }
	/** Fills a rounded rectangle and strokes its border inside the bounds. */
	public void fillRoundRectBordered(Rect bounds, int radius, int borderWidth, ArgbColor fill, ArgbColor border) {
		fillRoundRect(bounds, radius, fill); strokeRoundRect(bounds, radius, border, borderWidth); }
	public void pushCompositeSurface(Rect bounds, float scale, double skew, float opacity) { drawTransformedText(bounds, opacity, skew, scale); }
	public void drawTextSlice(int x, int y, Font2 font, ArgbColor color, Bitmap slice) { drawText(x, y, font, color, slice); }
	public void drawBitmapTextLimited(int x, int y, Font2 font, ArgbColor color, Bitmap slice, int slant) { drawText(x, y, font, color, slice, slant); }
	public void drawBitmapTextEnd(int x, int y, Font2 font, ArgbColor color, Bitmap slice) { drawTextStyled(x, y, font, color, slice); }
	public void drawTextLayout(int x, int y, Font2 font, ArgbColor color, Bitmap slice, TextFlowLayout flow) {
		drawTextBlock(x, y, font, color, slice, flow); }
	/**
	 * The line of a stepper's or time selector's value or of a masked field as its skin hands it over: the text's,
	 * the selection's, the selected text's and the caret's colour; the selection and composition offsets within the
	 * line; the caret offset, negative for none. The line has no slant.
	 */
	public void drawGlyphs(int x, int y, Font2 font, ArgbColor textColor, ArgbColor selectionColor,
			ArgbColor selectedTextColor, ArgbColor caretColor, Bitmap slice, int selectionStart, int selectionEnd,
			int compositionStart, int compositionEnd, int caret) {
		drawSpans(x, y, font, selectedTextColor, caretColor, selectionColor, textColor, slice, selectionStart,
				selectionEnd, compositionStart, compositionEnd, TextComposition.empty(), ColorStates.empty(), caret); }
	/**
	 * A text field's line as its skin hands it over: the selected text's, the caret's, the selection's
	 * and the text's colour; the selection and composition offsets within the line, the composition
	 * and its marks; the caret offset, negative for none. The line has no slant.
	 */
	public void drawSpans(int x, int y, Font2 font, ArgbColor selectedTextColor, ArgbColor caretColor,
			ArgbColor selectionColor, ArgbColor textColor, Bitmap slice, int selectionStart, int selectionEnd,
			int compositionStart, int compositionEnd, TextComposition composition, ColorStates marks, int caret) {
		if (slice == null) throw new NullPointerException("slice"); int start = slice.start(), length = slice.length();
		reserveTextLayout(start, length);
		appendCommand(new DrawTextLine(x, y, font, textColor, selectionColor, selectedTextColor, caretColor, start, length, 0, caret,
				selectionStart, selectionEnd, compositionStart, compositionEnd, composition, marks, 0,
				StringScalarType.PLAIN)); }
	/** {@link #drawSpans} for a line that is plain or carries attributes, as {@code formatting} says. */
	public void drawSpansFormatted(int x, int y, Font2 font, ArgbColor color, ArgbColor beltColor, ArgbColor hitColor,
			ArgbColor innerHit, Bitmap slice, int slant, int cursor, int selectionStart, int selectionEnd,
			TextComposition composition, ColorStates marks, int paintFlags, StringScalarType formatting) {
		drawTextLine(x, y, font, color, beltColor, hitColor, innerHit, slice, slant, cursor, selectionStart,
				selectionEnd, composition, marks, paintFlags, formatting); }
	public void drawTexture(RasterSurface source, Rect sourceRect, Rect destRect) { drawRasterSource(source, sourceRect, destRect); }
	public void drawTextureScaled(RasterSurface source, Rect sourceRect, Rect destRect, float scale) {
		drawRasterSource(source, sourceRect, destRect, scale); }
	public void drawTextureContent(RasterSurface source, Rect sourceRect, TextureTransform variant, Rect destRect, float scale) {
		drawRasterSource(source, sourceRect, variant, destRect, scale); }

	public int getCommandCount() { return commands.size(); }

	public int getTextLength() { return textArena.length(); }

	public int getRasterPixelCount() { return rasterUsed; }

	public int getRemainingRasterPixels() { return rasterFrameLimit - rasterUsed - (int) blurPixels; }

	public int getRemainingRasterPixelsWithin(int maximumFramePixels) {
		if (maximumFramePixels <= 0) throw new IllegalArgumentException("maximumFramePixels must be positive");
		return Math.max(0, Math.min(rasterFrameLimit, maximumFramePixels) - rasterUsed - (int) blurPixels);
	}

	public int measureTextSlice(Bitmap content, TextMeasurer2 measurer, Font2 font) {
		if (content == null) throw new NullPointerException("slice");
		if (measurer == null) throw new NullPointerException("measurer");
		if (font == null) throw new NullPointerException("font");
		content = clipSlice(content); int start = content.start(), length = content.length(); reserveText(start, length);
		char[] characters = textArena.getBuffer(); int offset = textArena.offset() + start;
		textMeasured = true; return measurer.measureWidth(font, characters, offset, length);
	}

	private void reserveText(int start, int length) { if (spanCount == 0 || length == 0) return;
		char[] characters = textArena.getBuffer(); int arenaStart = textArena.offset(); int end = Math.addExact(start, length);
		for (int index = 0; index < spanCount; ++index) { int spanStart = spanStarts[index]; int spanEnd = Math.addExact(spanStart, spanLengths[index]);
			int first = Math.max(start, spanStart); int last = Math.min(end, spanEnd);
			if (first < last) encodedLeafAt(index).decodeInto(first - spanStart, characters, Math.addExact(arenaStart, first), last - first); } }
	char textCharAt(int offset) { if (offset < 0 || offset >= textArena.length()) throw new IndexOutOfBoundsException("index: " + offset);
		return textArena.getBuffer()[textArena.offset() + offset]; }
	public TextFlowLayout measureTextFlow(Bitmap content, TextMeasurer2 measurer, Font2 font, int wrapWidthTenths, int maximumLines) {
		if (content == null) throw new NullPointerException("slice");
		if (measurer == null) throw new NullPointerException("measurer");
		if (font == null) throw new NullPointerException("font");
		if (wrapWidthTenths < 0) throw new IllegalArgumentException("lineWidth must be non-negative");
		if (maximumLines <= 0) throw new IllegalArgumentException("maximumLineCount must be positive");
		content = clipSlice(content); int start = content.start(), length = content.length(); reserveText(start, length);
		reserveTextLayout(start, length);
		char[] characters = textArena.getBuffer(); int offset = Math.addExact(textArena.offset(), start); textMeasured = true;
		TextFlowLayout flow = measurer.layoutBlock(font, characters, offset, length, wrapWidthTenths, maximumLines);
		if (flow == null) throw new IllegalStateException("text measurer returned a null flow layout");
		if (flow.getLineCount() > maximumLines) throw new IllegalStateException("text measurer exceeded the requested line limit");
		flow.checkLayout(characters, offset, length); return flow; }
	/** Finishes the frame into a snapshot and clears the retained history. */
	public RenderSnapshot finishFrame(long finishFrame, int pixelWidth, int pixelHeight) {
		try { RetainedText retainedText = currentRetainedText(); RasterArena rasterArena = currentRasterArena();
			List<RenderNode> frameNodes = layeredSurfaces(pixelWidth, pixelHeight, null);
			return new RenderSnapshot(finishFrame, pixelWidth, pixelHeight, commands, retainedText, rasterArena, frameNodes)
					.withControl(validateRuns(RunStore.empty())); }
		finally { clearPrevious(); trimRasterHistory(); }
	}

	public RenderSnapshot finishFrameFrom(long finishFrame, int pixelWidth, int pixelHeight,
			RenderSnapshot previous) { try { RenderSnapshot.checkDimensions(finishFrame, pixelWidth, pixelHeight);
			if (previous == null) throw new NullPointerException("previous"); RenderSnapshot.checkRevisionAdvance(finishFrame, previous.getRevision());
			char[] characters = textArena.getBuffer(); int arenaStart = textArena.offset(); int arenaEnd = textArena.length();
			List<RenderCommand> sharedCommands = rasterUsed == 0 && previous.rasterSize() == 0 ? previous.matchingCommands(commands) : null;
			boolean commandsShared = sharedCommands == previous.getCommands();
			boolean unchanged = spanCount == 0 && !previous.getText().hasDeferredText() && commandsShared
					&& previous.matchesText(characters, arenaStart, arenaEnd);
			List<RenderNode> frameNodes = layeredSurfaces(pixelWidth, pixelHeight, previous.getSurfaces());
			RunStore sharedRanges = validateRuns(previous.getControl());
			if (unchanged) { if (previous.hasAlternateCommands()) return RenderSnapshot.ofAlternate(finishFrame, pixelWidth, pixelHeight, previous, frameNodes).withControl(sharedRanges);
				return RenderSnapshot.ofPayloadWithSurfaces(finishFrame, pixelWidth, pixelHeight, previous, frameNodes).withControl(sharedRanges); }
			RetainedText retainedText = currentRetainedText(); RasterArena rasterArena = currentRasterArena();
			if (sharedCommands != null) return RenderSnapshot.ofMatchedCommands(finishFrame, pixelWidth, pixelHeight, previous, sharedCommands, retainedText, rasterArena, frameNodes).withControl(sharedRanges);
			return RenderSnapshot.ofPrevious(finishFrame, pixelWidth, pixelHeight, commands, retainedText, rasterArena, previous, frameNodes).withControl(sharedRanges); }
		finally { clearPrevious(); trimRasterHistory(); } }

	private RetainedText currentRetainedText() { char[] characters = textArena.getBuffer(); int arenaStart = textArena.offset();
		int arenaEnd = textArena.length();
		if (spanCount != 0) { RetainedText spans = RetainedText.ofEncodedSpans(characters, arenaStart, arenaEnd, spanStarts,
					spanLengths, spanRuns, spanAttributes, spanExtras, spanCount);
			if (spans != null) return spans;
			flushSpansInto(characters, arenaStart); return RetainedText.ofRange(characters, arenaStart, arenaEnd); }
		if (previousTextHints != null && hintCount != 0) return RetainedText.withPrevious(characters,
				arenaStart, arenaEnd, previousTextHints, hintSources, hintTargets, hintLengths, hintCount, textMeasured);
		return RetainedText.ofRange(characters, arenaStart, arenaEnd); }

	private void flushSpansInto(char[] characters, int arenaStart) { for (int index = 0; index < spanCount; ++index) {
			EncodedTextLeaf leaf = encodedLeafAt(index); int length = spanLengths[index];
			leaf.decodeInto(0, characters, Math.addExact(arenaStart, spanStarts[index]), length); } }
	private EncodedTextLeaf encodedLeafAt(int index) { Utf8Text run = spanRuns[index]; int attributes = spanAttributes[index];
		int extraBytes = spanExtras[index]; int runOffset = spanLengths[index];
		return new EncodedTextLeaf(run, attributes, extraBytes, runOffset); }

	private void reserveTextLayout(int start, int length) { if (spanCount == 0 || length == 0) return;
		int end = Math.addExact(start, length); boolean affected = false;
		for (int index = 0; index < spanCount && !affected; ++index) { int spanStart = spanStarts[index];
			affected = start < Math.addExact(spanStart, spanLengths[index]) && spanStart < end; }
		if (!affected) return; flushSpans(); }

	private void flushSpans() { if (spanCount == 0) return; flushSpansInto(textArena.getBuffer(), textArena.offset());
		Arrays.fill(spanRuns, 0, spanCount, null); spanCount = 0; }
	private boolean lastSpanMatches(int start, Utf8Text run, int offset) { if (spanCount == 0) return false;
		int last = spanCount - 1; int lastLength = spanLengths[last];
		int lastStart = Math.addExact(spanStarts[last], lastLength); int lastExtra = spanExtras[last];
		int lastOffset = Math.addExact(spanAttributes[last], lastExtra);
		return lastStart == start && spanRuns[last] == run && lastOffset == offset; }
	private void appendSpan(int start, int length, Utf8Text run, int offset, int extraBytes) { if (lastSpanMatches(start, run, offset)) {
			int last = spanCount - 1; int oldLength = spanLengths[last]; int oldExtra = spanExtras[last];
			spanLengths[last] = Math.addExact(oldLength, length); spanExtras[last] = Math.addExact(oldExtra, extraBytes); return; }
		ensureSpanCapacity(spanCount + 1); spanStarts[spanCount] = start; spanLengths[spanCount] = length;
		spanRuns[spanCount] = run; spanAttributes[spanCount] = offset; spanExtras[spanCount] = extraBytes; ++spanCount; }
	private void ensureSpanCapacity(int required) { if (required <= spanStarts.length) return;
		int capacity = Math.max(required, Math.max(8, spanStarts.length + (spanStarts.length >> 1) + 1)); spanStarts = Arrays.copyOf(spanStarts, capacity);
		spanLengths = Arrays.copyOf(spanLengths, capacity); spanRuns = Arrays.copyOf(spanRuns, capacity); spanAttributes = Arrays.copyOf(spanAttributes, capacity);
		spanExtras = Arrays.copyOf(spanExtras, capacity); }
	final void rollback(int newLength) { trimHintsTo(newLength); trimSpansTo(newLength); }
	private void trimSpansTo(int newLength) { while (spanCount != 0) { int last = spanCount - 1; int start = spanStarts[last];
			if (start >= newLength) { spanRuns[last] = null; --spanCount; continue; }
			if (Math.addExact(start, spanLengths[last]) > newLength) { char[] characters = textArena.getBuffer();
				int arenaStart = textArena.offset(); encodedLeafAt(last).decodeInto(0, characters, Math.addExact(arenaStart, start), newLength - start);
				spanRuns[last] = null; --spanCount; }
			return; } }
	private RasterArena currentRasterArena() { if (rasterCompacted) return RasterArena.fromPixels(rasterPixels, 0, rasterUsed);
		return RasterArena.fromPayloads(rasterPayloads, pendingRasterCount, rasterUsed); }
	private void recordTextHint(int committedStart, int previousStart, int length) { if (hintCount != 0) { int last = hintCount - 1; int sourceOffset = hintLengths[last];
			int hintSourceStart = Math.addExact(hintSources[last], sourceOffset); int hintTargetStart = Math.addExact(hintTargets[last], sourceOffset);
			if (hintSourceStart == committedStart && hintTargetStart == previousStart) { hintLengths[last] = Math.addExact(sourceOffset, length); return; }
			if (committedStart < hintSourceStart) throw new IllegalStateException("retained text hints overlap"); }
		if (hintCount >= 64) return;
		ensureHintCapacity(hintCount + 1); hintSources[hintCount] = committedStart; hintTargets[hintCount] = previousStart;
		hintLengths[hintCount] = length; ++hintCount; }
	private void ensureHintCapacity(int required) { if (hintSources == null) { int capacity = Math.max(8, required);
			hintSources = new int[capacity]; hintTargets = new int[capacity]; hintLengths = new int[capacity]; return; }
		if (required <= hintSources.length) return;
		int capacity = Math.min(64, Math.max(required, hintSources.length + (hintSources.length >> 1) + 1));
		hintSources = Arrays.copyOf(hintSources, capacity); hintTargets = Arrays.copyOf(hintTargets, capacity); hintLengths = Arrays.copyOf(hintLengths, capacity); }
	private void trimHintsTo(int newLength) { while (hintCount != 0) { int last = hintCount - 1; int hintSourceStart = hintSources[last];
			if (hintSourceStart >= newLength) { --hintCount; continue; }
			if (Math.addExact(hintSourceStart, hintLengths[last]) > newLength) hintLengths[last] = newLength - hintSourceStart;
			return; } }
	/** Commands currently recorded in this frame. */
	int getCommandCountRecorded() { return commands.size(); }
	/** Whether a previous frame is available for command and text reuse. */
	boolean hasRecordedState() { return !previousCommands.isEmpty() || previousTextHints != null; }
	private void clearPrevious() { previousCommands = List.of(); previousTextHints = null; previousRasterHints = RasterArena.empty();
		recordedRanges = RunStore.empty(); hintCount = 0; }
	private RenderCommand previousCommandAtCursor() { int index = commands.size();
		return index < previousCommands.size() ? previousCommands.get(index) : null; }
	private RenderCommand mergeWithPrevious(RenderCommand candidate) { boolean textCommand = candidate instanceof DrawTextLine || candidate instanceof DrawTextBlock
				|| candidate instanceof DrawTextBatch; if (!textCommand) return candidate;
		RenderCommand cached = previousCommandAtCursor(); if (cached == null) return candidate;
		if (cached instanceof DrawTextBlock cachedBlock) { if (!(candidate instanceof DrawTextBlock block)
					|| cachedBlock.layout() != block.layout()) return candidate; }
		return cached.equals(candidate) ? cached : candidate; }
	private static boolean sameBounds(Rect first, Rect second) {
		return first.x() == second.x() && first.y() == second.y()
				&& first.width() == second.width() && first.height() == second.height();
	}
	private static boolean sameGlyphSource(Glyph first, Glyph second) {
		return first.start() == second.start() && first.width() == second.width()
				&& first.height() == second.height() && first.revision() == second.revision();
	}
	private static boolean sameOptionalSource(Glyph first, Glyph second) {
		if (first != null && second != null) return sameGlyphSource(first, second);
		return first == second;
	}
	private static boolean floatsEqual(float first, float second) {
		return Float.compare(first, second) == 0;
	}

	private static Glyph glyphOf(Glyph previous, int arenaStart, int raw,
			int source, long checksum) {
		if (previous != null && previous.start() == arenaStart && previous.width() == raw
				&& previous.height() == source && previous.revision() == checksum) return previous;
		return new Glyph(arenaStart, raw, source, checksum);
	}
	private static boolean sameColorPair(ColorPair first, ColorPair second) {
		return first.equals(second);
	}
	private static boolean sameGradient(Gradient first, Gradient second) { return first.equals(second); }
	private static boolean sameRect(Rect rect, int x, int y, int width, int height) {
		return rect.x() == x && rect.y() == y && rect.width() == width && rect.height() == height;
	}
	@Override public void begin() { textArena.begin(); rollback(0); }
	@Override public int length() { return textArena.length(); }
	@Override public void append(char character) { if (remainingTextCapacity() > 0) textArena.append(character); else ++truncatedTextCount; }
	@Override public void appendSequence(CharSequence characters) {
		Objects.requireNonNull(characters, "value"); int inputLength = characters.length();
		if (inputLength <= remainingTextCapacity()) { textArena.appendSequence(characters, inputLength); return; }
		char[] copy = copyLeading(characters, inputLength, remainingTextCapacity());
		appendCharsLimited(copy, 0, copy.length); }
	@Override public void appendChars(char[] characters, int start, int length) { Objects.requireNonNull(characters, "characters");
		if (start < 0 || length < 0 || start > characters.length - length) throw new IndexOutOfBoundsException("Invalid character range");
		appendCharsLimited(characters, start, length); }
	@Override public void appendRegion(Utf8Text buffer, int start, int length) {
		int committed = textArena.length(); TextWriteSession outputSession = new TextWriteSession(this, committed, Integer.MAX_VALUE);
		try { outputSession.appendRegion(buffer, start, length); }
		finally { outputSession.finish(); } }
	@Override public void appendAscii(byte[] ascii, int start, int length) {
		if (length <= remainingTextCapacity()) { textArena.appendAscii(ascii, start, length); return; }
		checkAscii(ascii, start, length); int capacity = remainingTextCapacity();
		if (capacity > 0) { textArena.appendAscii(ascii, start, capacity - 1); textArena.append('\u2026'); }
		++truncatedTextCount; }
	@Override public void appendLong(long value) { if (decimalLength(value) <= remainingTextCapacity()) { textArena.appendLong(value); return; }
		char[] characters = Long.toString(value).toCharArray(); appendCharsLimited(characters, 0, characters.length); }

	private int remainingTextCapacity() { return maximumTextPerFrame - textArena.length(); }

	private void appendCharsLimited(char[] characters, int start, int length) { int capacity = remainingTextCapacity();
		if (length <= capacity) { textArena.appendChars(characters, start, length); return; }
		if (capacity > 0) { int safeLength = TextTruncation.prefixLength(characters, start, length, capacity - 1);
			textArena.appendChars(characters, start, safeLength); textArena.append('\u2026'); }
		++truncatedTextCount; }

	private static char[] copyLeading(CharSequence characters, int length, int limit) { int copyLength = (int) Math.min(length, limit + 1L); char[] copy = new char[copyLength];
		for (int index = 0; index < copyLength; ++index) copy[index] = characters.charAt(index); return copy; }

	private static void checkAscii(byte[] ascii, int start, int length) { Objects.requireNonNull(ascii, "bytes");
		if (start < 0 || length < 0 || start > ascii.length - length) throw new IndexOutOfBoundsException("Invalid ASCII range");
		int end = start + length;
		for (int index = start; index < end; ++index) { int value = ascii[index] & 0xFF;
			if (value > 0x7F) throw new IllegalArgumentException("Non-ASCII byte at index " + index); } }

	private Bitmap clipSlice(Bitmap slice) { int start = slice.start(); int length = slice.length(); int arenaLength = textArena.length();
		if ((long) start + length <= arenaLength) return slice; if (truncatedTextCount == 0) throw new IllegalArgumentException("TextSlice refers outside the current text arena");
		++truncatedTextCount; int safeStart = Math.min(start, arenaLength); return new Bitmap(safeStart, arenaLength - safeStart); }

	private boolean tryTruncate() { if (truncatedTextCount == 0) return false; ++truncatedTextCount; return true; }

	void appendRegionPadded(Utf8Text buffer, int start, int length, int padding) { int committed = textArena.length();
		if (buffer.utf16Length(start, length) == length || !textCacheEnabled) { textArena.appendRegion(buffer, start, length); return; }
		boolean extendsLast = lastSpanMatches(committed, buffer, start);
		if (padding != 0 && spanCount >= 4096 && !extendsLast) { flushSpans();
			textCacheEnabled = false; textArena.appendRegion(buffer, start, length); return; }
		for (int index = 0; index < padding; ++index) textArena.append('\u0000');
		if (padding != 0) appendSpan(committed, padding, buffer, start, length); }

	private static void checkRasterSource(long revision, int width, int height) { if (revision < 0)
			throw new IllegalArgumentException("raster source revision must be non-negative");
		if (width <= 0) throw new IllegalArgumentException("raster source width must be positive"); if (height <= 0) throw new IllegalArgumentException("raster source height must be positive"); }

	private static void checkSourceRect(Rect sourceRect, int width, int height) { if (sourceRect.isEmpty()) throw new IllegalArgumentException("source rectangle must be non-empty");
		if (sourceRect.x() < 0 || sourceRect.y() < 0) throw new IllegalArgumentException("source rectangle origin must be non-negative");
		long right = (long) sourceRect.x() + sourceRect.width(); long bottom = (long) sourceRect.y() + sourceRect.height(); 
		if (right > width || bottom > height) throw new IllegalArgumentException("source rectangle lies outside raster source dimensions"); }

	private static int multiplyPixels(int width, int height) { try { return Math.multiplyExact(width, height);
		} catch (ArithmeticException exception) { throw new IllegalArgumentException("raster pixel count exceeds the bounded integer domain", exception); } }

	private void checkRasterBudget(int additionalPixels) { if (additionalPixels < 0)
			throw new IllegalArgumentException("additionalPixels must be non-negative");
		if (additionalPixels > rasterFrameLimit - rasterUsed - blurPixels) throw new IllegalStateException("frame raster pixels exceed configured limit of " + rasterFrameLimit); }

	private void trimRasterHistory() { long floor = Math.max(64L, (rasterCompacted ? rasterUsed : 0L) * 2L);
		if (rasterPixels.length > floor * 2L) rasterPixels = Arrays.copyOf(rasterPixels, Math.toIntExact(floor)); }

	int getRasterCapacity() { return rasterPixels.length; }

	private void ensureRasterCapacity(int required) { if (required <= rasterPixels.length) return;
		long growth = Math.max(64L, (long) rasterPixels.length + (rasterPixels.length >> 1) + 1L);
		int capacity = Math.toIntExact(Math.min((long) rasterFrameLimit, growth));
		if (capacity < required) capacity = required; rasterPixels = Arrays.copyOf(rasterPixels, capacity); }

	private Glyph drawRasterSourceInto(
			RasterSurface source, Rect sourceRect, long revision, int width, int height, int start,
			int end, int rectWidth, int rectHeight, Glyph previous) { compactRasterPayloads(end);
		RasterRowTarget target = new RasterRowTarget(rasterPixels, start, rectWidth, rectHeight);
		try { source.renderRowsInto(target, sourceRect); target.finish();
			checkRasterMetadata(source, revision, width, height); rasterUsed = end;
			return glyphOf(previous, start, rectWidth, rectHeight, revision); }
		finally { target.retire(); } }

	private void appendPayload(RasterPayload payload) { ensurePayloadCapacity(pendingRasterCount + 1);
		rasterPayloads[pendingRasterCount] = payload; ++pendingRasterCount; }

	private void ensurePayloadCapacity(int required) { if (required <= rasterPayloads.length) return;
		int capacity = Math.toIntExact(Math.min(MAX_PENDING_RASTER_SOURCES,
				Math.max(16L, (long) rasterPayloads.length + (rasterPayloads.length >> 1) + 1L)));
		if (capacity < required) capacity = required; rasterPayloads = Arrays.copyOf(rasterPayloads, capacity); }

	private void compactRasterPayloads(int required) { ensureRasterCapacity(required); if (rasterCompacted) return;
		int destination = 0;
		for (int index = 0; index < pendingRasterCount; ++index) { RasterPayload payload = rasterPayloads[index];
			int payloadLength = payload.length(); payload.writeRow(0, rasterPixels, destination, payloadLength);
			destination = Math.addExact(destination, payloadLength); }
		if (destination != rasterUsed) throw new IllegalStateException("raster payloads do not cover the compacted frame prefix");
		Arrays.fill(rasterPayloads, 0, pendingRasterCount, null); pendingRasterCount = 0; rasterCompacted = true; }

	private static void checkRasterMetadata(RasterSurface source, long revision, int width, int height) {
		long currentRevision = source.estimatedBytes(); int currentWidth = source.width(), currentHeight = source.height(); 
		if (currentRevision != revision || currentWidth != width || currentHeight != height) throw new IllegalStateException("raster source metadata changed during append"); }

	private static int decimalLength(long value) { if (value == Long.MIN_VALUE) return 20; int length = value < 0 ? 1 : 0;
		long remaining = Math.abs(value); do { ++length; remaining /= 10; } while (remaining != 0); return length; }
}

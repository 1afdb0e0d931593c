package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Core.OperatingSystem;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * A popup shown in its own AWT window. The pictures are either painted by AWT or, where a
 * {@link NativeWindow} is given that is not supported directly, copied into its native content.
 */
public final class AwtPopupWindow extends Window implements PopupWindow {

    /**
     * A fully transparent colour. Set as the background on a device with per-pixel translucency,
     * it makes the window non-opaque, and that is what sets transparent.
     */
    private static final Color TRANSPARENT = new Color(0x00, 0x00, 0x00, 0x00);

    /** Whether the program runs on Windows, where a transparent window is refreshed by resetting its background. */
    private static final boolean PLATFORM_TRANSLUCENT = OperatingSystem.current() == OperatingSystem.WINDOWS;


    /** Whether this popup window has a per-pixel translucent background, see {@link #isTransparent}. */
    private final boolean transparent;

    /** Whether this opaque popup window can take a shape, see {@link #applyShape}. */
    private final boolean shaped;

    /** Whether {@link #setOpacity} is supported. */
    private final boolean opacityAllowed;

    /** The native window the pictures may be copied into, or {@code null}. */
    private final NativeWindow source;

    /** The native content resolved in {@link #prepare}, or {@link NativeWindow#NO_OP NO_OP} before that. */
    private NativeWindow content;

    /** The most recently {@link #present}'ed buffer, or {@code null} while hidden. */
    private BufferedImage lastImage;

    /**
     * The source must be assigned before opacityAllowed is computed, since usesContent reads it.
     */
    AwtPopupWindow(Window parent, MouseAdapter adapter, NativeWindow source) {
        super(parent);
        this.content = NativeWindow.ABSENT;
        this.source = source;
        setType(Type.POPUP);
        setFocusableWindowState(false);
        setAutoRequestFocus(false);
        final GraphicsDevice device = getGraphicsConfiguration().getDevice();
        // With no source, or one AWT supports, AWT paints the pictures. Otherwise they are copied
        // into native content, and the window stays opaque black with no shape.
        if (source == null || source.isSupported()) {
            if (device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)) {
                setBackground(TRANSPARENT);
            }
            // Read back from the window, so transparent is true only where the transparent
            // background actually took effect.
            this.transparent = !isOpaque();
            // Only an opaque window is shaped; a transparent one already shows its transparent
            // pixels as holes.
            this.shaped = !transparent && device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT);
        } else {
            setBackground(Color.BLACK);
            this.transparent = false;
            this.shaped = false;
        }
        // Opacity is never allowed while the pixels go to native content.
        this.opacityAllowed = !usesContent() && device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
        addMouseListener(adapter);
        addMouseMotionListener(adapter);
        addMouseWheelListener(adapter);
    }

    @Override
    public boolean supportsOpacity() {
        return opacityAllowed;
    }

    @Override
    public void setOpacity(float opacity) {
        if (!opacityAllowed) {
            throw new UnsupportedOperationException("this popup window shows no surface at an opacity");
        }
        super.setOpacity(opacity);
    }

    @Override
    public boolean isTransparent() {
        return transparent;
    }

    @Override
    public boolean hasContent() {
        return source != null;
    }

    @Override
    public boolean prepare(boolean translucency, int flags) {
        if (source == null) {
            return false;
        }
        // The child is resolved only once, on the first prepare. Later calls reuse it until
        // dispose resets it to NO_OP.
        if (content == NativeWindow.ABSENT) {
            // Makes the window displayable before its graphics configuration and size are read.
            addNotify();
            final AffineTransform transform = getGraphicsConfiguration().getDefaultTransform();
            final double scaleX = transform.getScaleX(), scaleY = transform.getScaleY();
            final int width = getWidth(), height = getHeight();
            // Size in device pixels: a 200x100 window at scale 1.5 gives a 300x150 child.
            final int bufferWidth = (int) Math.round(width * scaleX), bufferHeight = (int) Math.round(height * scaleY);
            content = source.resolveChild(bufferWidth, bufferHeight);
        }
        return content.requestTransition(translucency, flags);
    }

    @Override
    public void updateBounds(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    @Override
    public void applyShape(Shape shape) {
        if (shaped) {
            setShape(shape);
        }
    }

    @Override
    public boolean present(BufferedImage buffer) {
        return presentRegion(buffer, null);
    }

    @Override
    public boolean presentRegion(BufferedImage buffer, Rect clip) {
        // Kept even while hidden, so that paint can draw it once the window shows.
        lastImage = buffer;
        if (!isShowing()) {
            // The buffer is painted once the window shows
            return true;
        }
        if (usesContent()) {
            return paintImage(content, buffer, clip);
        }
        // On Windows a translucent window is refreshed by resetting its background, not by
        // painting through getGraphics.
        if (transparent && PLATFORM_TRANSLUCENT) {
            setBackground(TRANSPARENT);
        } else {
            // Paints at once where a graphics is available; otherwise it falls back to an
            // asynchronous repaint.
            final Graphics graphics = getGraphics();
            if (graphics != null) {
                try {
                    paint(graphics);
                } finally {
                    graphics.dispose();
                }
            } else {
                repaint();
            }
        }
        return true;
    }

    /**
     * Copies the part {@code clip} of the buffer into the native window, or all of it for a
     * {@code null} clip; {@code false} if the buffer is not a plain packed int raster.
     */
    static boolean paintImage(NativeWindow reader, BufferedImage buffer, Rect clip) {
        final WritableRaster raster = buffer.getRaster();
        final int sampleModelShiftX = raster.getSampleModelTranslateX();
        final int sampleModelShiftY = raster.getSampleModelTranslateY();
        final DataBuffer dataBuffer = raster.getDataBuffer();
        final SampleModel sample = raster.getSampleModel();
        // The pixels can be handed on as one int array plus a scanline stride only when they start
        // at index 0 of a single packed int buffer. Any other layout returns false.
        if (sampleModelShiftX == 0 && sampleModelShiftY == 0 && dataBuffer.getOffset() == 0 && dataBuffer instanceof DataBufferInt buffer32 && sample instanceof SinglePixelPackedSampleModel packed) {
            final int[] array = buffer32.getData();
            final int scanline = packed.getScanlineStride();
            final int bufferWidth = buffer.getWidth(), bufferHeight = buffer.getHeight();
            final Rect full = new Rect(0, 0, bufferWidth, bufferHeight);
            // A clip reaching past the buffer is cut to the buffer, so only pixels that exist are
            // copied.
            final Rect window = clip == null ? full : full.intersect(clip);
            if (window.isEmpty()) {
                // Nothing to copy
                return true;
            }
            return reader.copyPixels(array, scanline, window);
        }
        return false;
    }

    @Override
    public boolean warmUp(boolean enabled) {
        // Before the first prepare this goes to NO_OP.
        return content.applyFlag(enabled);
    }

    /**
     * Whether this popup window copies its pixels into the native content instead of letting AWT
     * do the painting itself.
     */
    private boolean usesContent() {
        return source != null && !source.isSupported();
    }

    @Override
    public void showPopup() {
        setVisible(true);
        // Only a window with a source has native content to refresh.
        if (source != null) {
            content.refresh();
        }
    }

    @Override
    public void hidePopup() {
        // Cleared first, so a paint that runs while the window hides draws nothing.
        lastImage = null;
        if (transparent && PLATFORM_TRANSLUCENT && isShowing()) {
            setBackground(TRANSPARENT);
        }
        setVisible(false);
    }

    @Override
    public void applyCursor(Cursor cursor) {
        setCursor(cursor);
    }

    @Override
    public void dispose() {
        // The content is disposed even if the window's dispose throws. It is reset to NO_OP so a
        // later prepare resolves a new child.
        try {
            super.dispose();
        } finally {
            content.dispose();
            content = NativeWindow.ABSENT;
        }
    }

    @Override
    public Graphics getGraphics() {
        if (usesContent()) {
            // While the pixels go to native content, AWT painting gets a probe graphics instead of
            // the window's own.
            return AwtWindowPeer.createProbeGraphics();
        }
        return super.getGraphics();
    }

    /** Paints without clearing the window first. */
    @Override
    public void update(Graphics graphics) {
        // Skips the background clear of the default update, which would otherwise flash before the
        // buffer is drawn.
        paint(graphics);
    }

    /**
     * Draws the last presented buffer at the rounded translation of the graphics, replacing the
     * pixels below it, or copies it into the native content.
     */
    @Override
    public void paint(Graphics graphics) {
        final BufferedImage buffer = lastImage;
        if (buffer == null) {
            return;
        }
        if (usesContent()) {
            paintImage(content, buffer, null);
            return;
        }
        final Graphics2D graphics2D = (Graphics2D) graphics.create();
        try {
            final AffineTransform fullTransform = graphics2D.getTransform();
            // Only the rounded translation is kept and the scale is dropped, so each buffer pixel
            // lands on one device pixel. With translate 3.4 and scale 1.5, the buffer is drawn at
            // 3 and not scaled.
            final double dx = Math.round(fullTransform.getTranslateX());
            final double dy = Math.round(fullTransform.getTranslateY());
            graphics2D.setTransform(AffineTransform.getTranslateInstance(dx, dy));
            // Src replaces the pixels below, so transparent buffer pixels clear the old picture
            // instead of blending over it.
            graphics2D.setComposite(AlphaComposite.Src);
            graphics2D.drawImage(buffer, 0, 0, null);
        } finally {
            graphics2D.dispose();
        }
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ApplicationFramework.UserInterface.Toolkit.Core.Geometry.Rect;
import ApplicationFramework.UserInterface.Toolkit.Desktop.Awt.DocumentExporter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class RenderExportTest {

    @Test
    void recordedFrameIsExportedAsPngAndPdf() throws Exception {
        DisplayListRecorder recorder = new DisplayListRecorder();
        ArgbColor red = ArgbColor.ofRgb(255, 0, 0);
        ArgbColor blue = ArgbColor.ofRgb(0, 0, 255);
        recorder.fillRect(new Rect(0, 0, 64, 48), red);
        recorder.clipRect(new Rect(32, 0, 32, 48));
        recorder.fillGradientRect(new Rect(0, 0, 64, 48), new ColorPair(blue, blue, LinearGradientAxis.VERTICAL));
        recorder.appendCommand(PopClip.INSTANCE);
        Bitmap label = recorder.appendCharSlice("Hi".toCharArray(), 0, 2);
        recorder.drawText(4, 40, new Font2("SansSerif", 12, FontStyle.PLAIN), blue, label);
        RenderSnapshot frame = recorder.finishFrame(1L, 64, 48);
        assertEquals(5, frame.getCommands().size());
        assertEquals("Hi", frame.textOf(label));

        RenderExporter exporter = new DocumentExporter();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        exporter.writeScaled(frame, 1.0, png);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
        assertNotNull(image);
        assertEquals(64, image.getWidth());
        assertEquals(48, image.getHeight());
        // The gradient is clipped to the right half, so the left half keeps the red fill.
        assertEquals(0xFFFF0000, image.getRGB(8, 8));
        assertEquals(0xFF0000FF, image.getRGB(48, 8));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        exporter.writeDocument(new PdfDocument(new PageSize(48, 36), List.of(frame)), pdf);
        String document = pdf.toString(StandardCharsets.ISO_8859_1);
        assertTrue(document.startsWith("%PDF-"));
        assertTrue(document.contains("/Count 1"));
        assertTrue(document.endsWith("%%EOF\n"));
    }
}

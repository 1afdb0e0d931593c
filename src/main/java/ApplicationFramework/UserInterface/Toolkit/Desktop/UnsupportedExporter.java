/*
 * Serves as the render exporter of a window backend that cannot export. Both write methods throw
 * IOException without writing to the destination, so callers see an ordinary failed write.
 */
package ApplicationFramework.UserInterface.Toolkit.Desktop;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PdfDocument;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderExporter;
import ApplicationFramework.UserInterface.Toolkit.Core.Render.RenderSnapshot;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A render exporter for a window backend that exports nothing: every write fails with an {@link IOException}.
 */
final class UnsupportedExporter implements RenderExporter {

    /**
     * One shared instance suffices because the exporter holds no state, and the private
     * constructor keeps it the only one.
     */
    static final UnsupportedExporter INSTANCE = new UnsupportedExporter();

    private UnsupportedExporter() {
    }

    @Override
    public void writeDocument(PdfDocument document, OutputStream destination) throws IOException {
        throw new IOException("this window backend writes no PDF documents");
    }

    @Override
    public void writeScaled(RenderSnapshot frame, double scale, OutputStream destination) throws IOException {
        throw new IOException("this window backend writes no PNG pictures");
    }
}

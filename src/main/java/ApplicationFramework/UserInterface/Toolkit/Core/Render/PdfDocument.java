package ApplicationFramework.UserInterface.Toolkit.Core.Render;

import java.util.List;
import java.util.Objects;

/** Pages of one size, each a rendered frame, ready to be printed or exported. */
public final class PdfDocument {
    private final PageSize pageSize;
    private final List<RenderSnapshot> pages;

    public PdfDocument(PageSize pageSize, List<RenderSnapshot> pages) {
        this.pageSize = Objects.requireNonNull(pageSize, "pageSize");
        this.pages = List.copyOf(pages);
    }

    public PageSize getPageSize() {
        return pageSize;
    }

    public PageSize pageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pages.size();
    }

    public int pageCount() {
        return pages.size();
    }

    public RenderSnapshot getPage(int index) {
        return pages.get(index);
    }

    public RenderSnapshot snapshot(int index) {
        return getPage(index);
    }

    public RenderSnapshot renderPage(int index) {
        return getPage(index);
    }
}

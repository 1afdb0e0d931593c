package ApplicationFramework.UserInterface.Toolkit.Core.Render;

/** A page size in points (1/72 inch); pages are drawn at 96 pixels per inch. */
public record PageSize(int width, int height) {
    public PageSize {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("page size must be positive");
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double pointWidth() {
        return width;
    }

    public double pointHeight() {
        return height;
    }

    /** The page width in pixels at 96 per inch, rounded up. */
    public int pixelWidth() {
        return (int) Math.ceil(width * 96.0 / 72.0);
    }

    public int pixelHeight() {
        return (int) Math.ceil(height * 96.0 / 72.0);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Core.Geometry;

/** A width and height in pixels. */
public record Size(int width, int height) {

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /** The extent along the main (horizontal) axis. */
    public int primary() {
        return this.width;
    }

    /** The extent across the main axis. */
    public int secondary() {
        return this.height;
    }

    public int extent() {
        return this.height;
    }
}

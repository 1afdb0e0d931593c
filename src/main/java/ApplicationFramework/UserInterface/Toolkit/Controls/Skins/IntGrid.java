/*
 * A fixed height by width grid holding two parallel int values per cell, stored row-major in flat
 * arrays so that a cell sits at row * width + col.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Skins;

/// Flat int columns addressed `[row][col]`.
final class IntGrid
{
    private final int width;
    private final int[] values;
    private final int[] extras;

    IntGrid(int height, int width)
    {
        this.width = width;
        // multiplyExact throws ArithmeticException when height * width overflows int, instead of
        // allocating a wrapped size.
        int size = Math.multiplyExact(height, width);
        this.values = new int[size];
        this.extras = new int[size];
    }

    final void set(int observation, int epoch, int value, int extra)
    {
        int index = observation * this.width + epoch;
        this.values[index] = value;
        this.extras[index] = extra;
    }

    final int getValue(int row, int col)
    {
        int index = row * this.width + col;
        return this.values[index];
    }

    final int getExtra(int row, int col)
    {
        int index = row * this.width + col;
        return this.extras[index];
    }

}

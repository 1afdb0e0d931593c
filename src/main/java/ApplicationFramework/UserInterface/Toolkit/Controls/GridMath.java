package ApplicationFramework.UserInterface.Toolkit.Controls;

/**
 * Grid track arithmetic on absolute positions.
 * <p>
 * Products are computed in long and converted back with
 * {@link Math#toIntExact}, so an overflow throws rather than wrapping.
 */
final class GridMath
{
    private GridMath()
    {
    }

    /**
     * Returns the length spacing occupies between the given number of
     * lines&mdash;never negative.
     */
    static long computeSpan(int lines, int spacing)
    {
        // The product is taken in long so it cannot overflow int. Zero or one line gives 0.
        // Example: 4 lines with spacing 10 give 30.
        return (long) Math.max(0, lines - 1) * spacing;
    }

    /**
     * Returns the largest spacing that fits {@code lines - 1} gaps into the
     * extent, capped at {@code limit}; zero for one line or fewer.
     *
     * @param extent the length the gaps have to fit into
     * @param lines the number of lines
     * @param limit the largest spacing allowed
     * @return the largest usable spacing
     */
    static int maxSpacing(int extent, int lines, int limit)
    {
        // Integer division rounds down. Example: extent 100, 4 lines and limit 50 give min(50, 33)
        // = 33.
        return lines <= 1 ? 0 : Math.min(limit, extent / (lines - 1));
    }

    /**
     * Returns the size of each line in the length left after the spacing is
     * taken out.
     */
    static int itemsPerLine(int extent, int lines, int spacing)
    {
        // lines must be positive; zero throws ArithmeticException. Example: extent 100, 3 lines
        // and spacing 10 leave 80, so each line gets 26.
        return Math.toIntExact(Math.max(0, extent - computeSpan(lines, spacing)) / lines);
    }

    /**
     * Returns the length left over after dividing among the lines; the
     * leading lines each get one more.
     */
    static int remainderCount(int extent, int lines, int spacing)
    {
        // Continuing that example, 80 % 3 leaves 2 over, so lines 0 and 1 get one extra each.
        return Math.toIntExact(Math.max(0, extent - computeSpan(lines, spacing)) % lines);
    }

    /**
     * Returns the edge the line at {@code index} starts at: each earlier line
     * adds its size and the spacing, and each earlier line that received part
     * of the remainder adds one more.
     */
    static int itemOffset(int edge, int index, int cellSize, int remainder, int spacing)
    {
        // Example: index 2 with cell 26, spacing 10 and remainder 2 gives 2 × 36 + 2 = 74.
        return Math.toIntExact(edge + index * (cellSize + (long) spacing) + Math.min(index, remainder));
    }

    /**
     * Returns the edge of the line at {@code division} along {@code lines}
     * lines in an extent of the given length.
     */
    static int itemStart(int extent, int lines, int division, int spacing)
    {
        return itemOffset(0, division, itemsPerLine(extent, lines, spacing), remainderCount(extent, lines, spacing), spacing);
    }

    /**
     * Returns the length a placement spanning {@code span} lines from
     * {@code division} takes&mdash;out to the end of the extent when it reaches
     * the last line, up to the spacing before the next line otherwise.
     */
    static int itemSize(int extent, int lines, int division, int span, int spacing)
    {
        final var start = itemStart(extent, lines, division, spacing);
        // The last line runs to the end of the extent. Example: lines 0 and 1 measure 27 each and
        // line 2 measures 26, since 27 + 10 + 27 + 10 + 26 = 100.
        if (division + span == lines)
        {
            return extent - start;
        }
        return itemStart(extent, lines, division + span, spacing) - start - spacing;
    }
}

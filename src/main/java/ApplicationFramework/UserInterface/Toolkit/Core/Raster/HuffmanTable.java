package ApplicationFramework.UserInterface.Toolkit.Core.Raster;

/**
 * Huffman code table in canonical form: the codes of each length are assigned consecutively, so a
 * bit-prefix maps to its symbol by range rather than a lookup tree. Per length it stores the first
 * code, the largest code, and the offset into the symbol list.
 */
final class HuffmanTable
    {
    // Maximum code length in the JPEG format.
    static final int MAX_CODE_LENGTH = 16;
    // Upper bound on distinct symbols in one table.
    static final int MAX_SYMBOLS     = 256;

    private static final int NO_CODE = -1;

    // Indexed by code length (1..16); entry 0 is unused. maxCode is NO_CODE when no codes use that
    // length.
    private final int[] firstCode   = new int[MAX_CODE_LENGTH + 1];
    private final int[] maxCode     = new int[MAX_CODE_LENGTH + 1];
    private final int[] valueOffset = new int[MAX_CODE_LENGTH + 1];
    private final int[] symbols;

    /**
     * @param codeCounts number of codes for each code length, indexed by length (entries 1..16)
     * @param symbols symbol values in code order
     */
    HuffmanTable(final int[] codeCounts, final int[] symbols)
        {
        this.symbols = symbols;

        int code   = 0;
        int symbol = 0;
        for (int length = 1; length <= MAX_CODE_LENGTH; length++)
            {
            // codeCounts needs at least 17 entries, because index 0 is skipped.
            final int count = codeCounts[length];
            firstCode[length]   = code;
            // This counts the symbols with shorter codes, so symbols must hold at least the sum of
            // all counts.
            valueOffset[length] = symbol;
            symbol += count;
            final int endCode = code + count;
            maxCode[length]   = count == 0 ? NO_CODE : endCode - 1;
            // Codes of one length must fit in that many bits. For example, three codes of length 1
            // give endCode 3, which is greater than 2, so the table is rejected.
            if (endCode > (1 << length))
                {
                final String detail = "the JPEG Huffman table is over-subscribed at code length "
                        + length + ": it declares more codes than that length can express";
                throw new RasterDecodingException(detail);
                }
            // Appending a bit gives the first code of the next length. With 1 code of length 2 and
            // 5 of length 3, length 2 uses code 0, and length 3 starts at 2, ends at 6, and the
            // next length starts at 14.
            code = endCode << 1;
            }
        }

    /**
     * Reads one Huffman code from the bit stream and returns its symbol.
     *
     * @param bits bit source for the entropy-coded segment
     * @return the decoded symbol
     */
    int decodeSymbol(final EntropyBitReader bits)
        {
        int code = bits.readBit();
        for (int length = 1; length <= MAX_CODE_LENGTH; length++)
            {
            // Codes are never negative, so a NO_CODE length never matches. Canonical order keeps
            // every prefix of a longer code above maxCode of the shorter length.
            if (code <= maxCode[length])
                return symbols[valueOffset[length] + code - firstCode[length]];
            code = (code << 1) | bits.readBit();
            }
        throw new RasterDecodingException(
                "no JPEG Huffman code of up to 16 bits matches the entropy-coded data: the stream is corrupt");
        }
    }

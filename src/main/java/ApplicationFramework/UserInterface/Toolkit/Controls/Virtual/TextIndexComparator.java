/*
 * Compares row positions by cell text through MixedStringComparator. build renders each listed
 * row's text once and parses a number from it, so sorting calls writeText once per row instead of
 * once per comparison.
 */
package ApplicationFramework.UserInterface.Toolkit.Controls.Virtual;

import ApplicationFramework.UserInterface.Toolkit.Core.Text.TextBuilder;

/** An order that compares cell text, reading each row's text and number once up front. */
final class TextIndexComparator implements IndexComparator {

    private final String[] texts;
    private final double[] numbers;

    private TextIndexComparator(String[] texts, double[] numbers) {
        this.texts = texts;
        this.numbers = numbers;
    }

    static <R> TextIndexComparator build(
            int[] positions, ListTableRows<R> rows, VirtualTableColumn<R> column) {
        // Sized to all rows but filled only at the given positions; any other index keeps null
        // text and 0.0.
        int size = rows.size();
        String[] texts = new String[size];
        double[] numbers = new double[size];
        TextBuilder builder = new TextBuilder();
        for (int position : positions) {
            column.writeText(rows.rowAt(position), builder);
            char[] buffer = builder.getBuffer();
            int length = builder.length();
            // Copies the builder's buffer into its own String, because the builder is reused for
            // the next row.
            String text = new String(buffer, 0, length);
            texts[position] = text;
            numbers[position] = MixedStringComparator.parseNumber(text);
        }
        builder.begin();
        return new TextIndexComparator(texts, numbers);
    }

    @Override
    public int compare(int a, int b) {
        return MixedStringComparator.compareParsed(numbers[a], texts[a], numbers[b], texts[b]);
    }
}

package ApplicationFramework.UserInterface.Toolkit.Designed;

/**
 * Converts a radio group part's chosen button position. A negative position
 * is refused when written, and a group with no chosen button is refused when
 * read; both name the part.
 */
final class RadioPartAccessor extends Converter<Long, Long> {

    private final String key;

    RadioPartAccessor(String key) {
        this.key = key;
    }

    @Override
    Long encode(Long position) {
        // Any negative position is refused on write, e.g. -5.
        if (position < 0L) {
            throw new IllegalArgumentException("part '" + key
                    + "' takes a button's position from zero, not " + position);
        }
        return position;
    }

    @Override
    ConversionResult<Long> decode(Long position) {
        // Only exactly -1 counts as no chosen button; it throws instead of returning a refusal.
        if (position.longValue() == -1L) {
            throw new IllegalStateException("the radio group of part '" + key
                    + "' has no chosen button: choose one before the form is checked or copied out");
        }
        return ConversionResult.ofValue(position);
    }
}

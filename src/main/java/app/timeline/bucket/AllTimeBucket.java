package app.timeline.bucket;

/**
 * Bucket covering all dates; always starts at index zero
 */
final class AllTimeBucket extends Bucket {

    /**
     * The builder, start and end arguments are ignored; the range is always 0 to 99991231.
     */
    AllTimeBucket(AllTimeBuilder builder, String label, int start, int end) {
        super(label, 0, 99991231);
    }

    @Override
    public final int getStartIndex() {
        return 0;
    }

    @Override
    public final String describe() {
        return label;
    }

}

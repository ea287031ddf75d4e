package app.chart.bar;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * String category object.
 */
public final class StringCategory
    implements Category
{
    private String text;

    /**
     * Wrap the given category.
     * @param text category text
     */
    public StringCategory(String text)
    {
        this.text = text;
    }

    /**
     * Check text equality.
     * @param o object to compare to
     * @return true if equal, false otherwise
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringCategory that = (StringCategory) o;
        // Null text is accepted by equals and hashCode, but compareTo needs non-null text, so
        // sorting fails on it.
        return Objects.equals(text, that.text);
    }

    /**
     * Hash the text.
     * @return text hash code
     */
    @Override
    public final int hashCode() {
        return Objects.hash(text);
    }

    /**
     * Retrieve the string.
     * @return category text
     */
    @Override
    public final String label()
    {
        return text;
    }

    /**
     * Lexicographic ordering.
     * @param o object to compare to
     * @return lexicographic order
     */
    @Override
    public final int compareTo(@NotNull Object o)
    {
        // This is case-sensitive String ordering. Another Category class causes
        // ClassCastException.
        return this.text.compareTo(((StringCategory) o).text);
    }
}

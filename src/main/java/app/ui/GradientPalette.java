package app.ui;

import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

/**
 * A gradient palette of backgrounds for numeric values.
 * Initialize with color ranges and value ranges, then
 * query with any numeric value to get the matching background.
 */
public final class GradientPalette {

	/**
	 * The backgrounds for the positive and the negative value range,
	 * 20 steps each, evenly distributed over the value range.
	 */
	private Background[] initGradient, endBackgrounds;
	/** The values that map to the last color of the negative and the positive range. */
	private double minValue, maxValue;

	/**
	 * Initializes the palette (or re-initializes it for new values).
	 * Each range is always split into 20 steps.
	 *
	 * @param lowColorA Initial color for mapping the negative value range.
	 * @param lowColorB Color for values down to minValue.
	 * @param minValue Value for mapping the end color for the negative
	 *     mapped range.
	 * @param startColor The initial color for mapping the value range from
	 *     0 to maxValue.
	 * @param endColor The color value maps to at the end of the range.
	 * @param maxValue The last value still mapped to colors from
	 *     the gradient, with higher values mapped to the last step.
	 * @param numberOfColors Not used.
	 */
	public final void initGradient(Color lowColorA, Color lowColorB,
			double minValue, Color startColor, Color endColor,
			double maxValue, final int numberOfColors) {

		// Both arrays are replaced on every call, so re-initializing discards the previous
		// gradients. Index 0 of each holds that range's start color.
		initGradient = new Background[20];
		endBackgrounds = new Background[20];
		this.minValue = minValue;
		this.maxValue = maxValue;

		for (int i = 0; i < 20; i++) {
			// portion runs 0, 0.05, … 0.95, so step 19 lies 95% of the way from the start color to
			// the end color.
			final float portion = i / 20.0F;

			final double red = startColor.getRed() + portion * (endColor.getRed() - startColor.getRed());
			final double green = startColor.getGreen() + portion * (endColor.getGreen() - startColor.getGreen());
			final double blue = startColor.getBlue() + portion * (endColor.getBlue() - startColor.getBlue());
			initGradient[i] = createBackground(red, green, blue);

			// The negative range blends from lowColorA toward lowColorB with the same portions.
			final double redA = lowColorA.getRed() + portion * (lowColorB.getRed() - lowColorA.getRed());
			final double greenA = lowColorA.getGreen() + portion * (lowColorB.getGreen() - lowColorA.getGreen());
			final double blueA = lowColorA.getBlue() + portion * (lowColorB.getBlue() - lowColorA.getBlue());
			endBackgrounds[i] = createBackground(redA, greenA, blueA);
		}
	}

	/** Returns a background for the given RGB color. */
	private static Background createBackground(final double r,
			final double g, final double b) {

		// Blending two valid colors keeps each component within 0..1, as Color.color requires. The
		// opacity is always 1.
		final Color c = Color.color(r, g, b);
		return new Background(new BackgroundFill(c, CornerRadii.EMPTY, null));
	}

	/**
	 * Returns a background for the interval the given value
	 * falls into. Values beyond the initialized range get the
	 * last color of that range.
	 *
	 * @param value The numeric value that defines the color.
	 * @return A background with the gradient color fitting the given value.
	 */
	public final Background backgroundFor(double value) {
		// The value is divided by minValue, so minValue must be below zero to get a non-negative
		// index. For example, -5 with minValue -20 gives 20 * -5 / -20 = 5.
		if (value < 0.0) {
			int ix;
			if ((ix = (int) (endBackgrounds.length * value / minValue)) >= endBackgrounds.length)
				ix = endBackgrounds.length - 1;
			return endBackgrounds[ix];
		} else {
			int ix;
			// The cast truncates: 37 with maxValue 100 gives (int) 7.4 = 7. Zero maps to index 0,
			// and value >= maxValue gives 20 or more, which is clamped to 19.
			if ((ix = (int) (initGradient.length * value / maxValue)) >= initGradient.length)
				ix = initGradient.length - 1;
			return initGradient[ix];
		}
	}
}

package stocks2.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * The style sheets every window adds to its scene, in order; PortlyApp sets them at start-up.
 */
public class Stylesheets
{
	public static List<String> stylesheets = new ArrayList<>();
}

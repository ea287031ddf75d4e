/*
 * Compact help widget: a small arrow label whose tooltip carries the full help text, while the
 * superclass handles registration and visibility.
 */
package app.ui.dialog;

import app.ui.WrappingTooltip;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;

public final class HelpButton extends HelpBase {
  public HelpButton(String helpText) { this(helpText, Pos.CENTER_LEFT); }

  public HelpButton(String helpText, Pos pos) {
    super(helpText);
    if (!helpText.isEmpty()) {
      // The arrow follows pos; for example, CENTER_LEFT gives a left-pointing arrow, and any Pos
      // other than these four throws IllegalStateException.
      String text = switch (pos) {
        case CENTER_LEFT -> "  ◀ HELP  ";
        case CENTER_RIGHT -> "  HELP ▶  ";
        case TOP_CENTER -> "  ▴ HELP  ";
        case BOTTOM_CENTER -> "  HELP ▾  ";
        default -> throw new IllegalStateException();
      };
      Label label = new Label(text);
      getChildren().add(label);
      label.getStyleClass().add("helpbutton");
      // Keeps Tab focus from landing on the label.
      label.setFocusTraversable(false);
      label.setTooltip(new WrappingTooltip(helpText));
      setPadding(new Insets(0, 3, 3, 0));
      var shadow = new DropShadow();
      shadow.setColor(Color.rgb(130, 130, 130));
      shadow.setRadius(3);
      shadow.setOffsetX(2);
      shadow.setOffsetY(2);
      shadow.setSpread(0.1);
      setEffect(shadow);
    }
  }
}

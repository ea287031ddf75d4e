/*
 * Help panel that renders the help text as styled markup in a 500-pixel-wide text flow, with a
 * light grey drop shadow.
 */
package app.ui.dialog;

import app.ui.StyledTextFlow;

import javafx.geometry.Insets;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;

/** Displays a convenient help-winder. */
public final class HelpBox extends HelpBase {
  public HelpBox(String helpText) {
    super(helpText);
    // Registration already happened in the superclass; with empty text the box gets no content and
    // stays hidden.
    if (!helpText.isEmpty()) {
      StyledTextFlow f = new StyledTextFlow("helpbox");
      f.setPrefWidth(500);
      f.addMarkup(helpText);
      getChildren().add(f);
      setPadding(new Insets(0, 5, 5, 0));
      var shadow = new DropShadow();
      shadow.setColor(Color.rgb(200, 200, 200));
      shadow.setRadius(4);
      shadow.setOffsetX(4);
      shadow.setOffsetY(4);
      shadow.setSpread(0.1);
      setEffect(shadow);
    }
  }
}

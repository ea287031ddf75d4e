/*
 * A JavaFX window base class that builds a BorderPane root inside a Scene using the given style
 * sheets, and shows every MessageSink message in one shared StatusLabel. info and clear set text
 * with no timeout and flash keeps text for 3000 ms. warning and error show a blinking warning that
 * clears itself, and error also logs the exception. Subclasses call createFooter to get a footer
 * row, which they fill through customize, with a resize grip added at its right end. Each instance
 * joins a static set when it is constructed and leaves it when the window hides, and focus then
 * goes back to the owner.
 */
package app.ui.dialog2;

import app.ui.image.Icons;
import log.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public abstract class MessageDialog extends Stage implements MessageSink {

	/**
	 * Shared by all dialogs: entries are added in the constructor and removed only in onClosed, so
	 * an onClosed override that skips super leaves its dialog here.
	 */
	private static Set openDialogs = new HashSet();
	
	/**
	 * The grow priority set in the constructor lets this label take the free width of whatever
	 * HBox a subclass puts it in, such as the footer.
	 */
	public final StatusLabel statusLabel = new StatusLabel();
	
	public final BorderPane rootPane;
	protected final Scene scene;
	
	/**
	 * May be null, in which case closing does not move focus anywhere.
	 */
	private Stage owner;
	
	public MessageDialog(Stage owner, List<String> styleSheets) {
        this.owner = owner;
        
		rootPane = new BorderPane();
		scene = new Scene(rootPane);
        // Style sheets are added in list order, so later sheets win on equal selectors.
        scene.getStylesheets().addAll(styleSheets);
        setScene(scene);
        
        // Ignore mouse input on the content while the dialog is not focused.
        focusedProperty().addListener((observable, oldValue, newValue) -> {
			boolean focused = (boolean)newValue;
			getScene().getRoot().setMouseTransparent(!focused);
        });
        
        // This only takes effect once the label sits in an HBox; it pushes the footer's handle to
        // the far right.
        HBox.setHgrow(statusLabel, Priority.ALWAYS);
        
        // setOnHiding holds a single handler, so a subclass that calls it again replaces this one
        // and loses the set removal and refocus; overriding onClosed is the hook instead.
        setOnHiding(e -> {
        	onClosed();
        });
        
        openDialogs.add(this);
	}
	
	/**
	 * Returns a new HBox on each call; customize runs before the handle is appended, so anything a
	 * subclass adds appears to the left of the grip.
	 */
	protected HBox createFooter() {
        final HBox footer = new HBox();
        footer.setMinHeight(Region.USE_COMPUTED_SIZE);
        footer.setAlignment(Pos.CENTER_LEFT);
        footer.setPadding(new Insets(8));
        footer.setSpacing(8);
        
        customize(footer);

        // Handle to resize the dialog by dragging it.
        final ImageView handleIcon = Icons.icon("handle5.png");
        // The fit size matches the image's own pixel size, so the icon is shown unscaled.
        handleIcon.setFitWidth(handleIcon.getImage().getWidth());
        handleIcon.setFitHeight(handleIcon.getImage().getHeight());
        
        final Label handle = new Label(null, handleIcon);
        handle.setCursor(Cursor.SE_RESIZE);
        // The handler registers itself as the label's press and drag handler, and those references
        // keep it alive, so it is not stored here.
        new ResizeHandler(handle, this);

        // Position handle in the bottom right corner.
        final AnchorPane anchor = new AnchorPane();
        anchor.getChildren().addAll(handle);
        AnchorPane.setRightAnchor(anchor, 0.0);
        AnchorPane.setBottomAnchor(anchor, 0.0);
        footer.getChildren().add(anchor);
        // NEVER keeps the grip at its preferred width so extra footer space goes to the status
        // label.
        HBox.setHgrow(anchor, Priority.NEVER);
        
        return footer;
	}
	
	/**
	 * Empty by default; override to add buttons to the footer before the resize grip.
	 */
	protected void customize(HBox buttons) {
	}

	@Override
	public final void info(String message) {
		// A negative duration starts no timer, so the text stays until the next message replaces
		// it.
		statusLabel.showTemporary(message, -1);
	}
	
	@Override
	public final void flash(String message) {
		// The text is blanked after 3000 ms unless another message arrives first and stops that
		// timer.
		statusLabel.showTemporary(message, 3000);
	}
	
	@Override
	public final void clear() {
		// Besides emptying the text, this also drops any warning style, because showTemporary
		// first calls clearTransition.
		statusLabel.showTemporary("", -1);
	}
	
    @Override
	public void warning(String errorMessage) {
    	// true asks the label to blank the text and drop the warning style after the blink and the
    	// 3-second pause.
    	statusLabel.showWarning(errorMessage, true);
    }
    
    @Override
    public void error(String errorMessage, Exception e) {
    	Log.logException(errorMessage, e);
    	// Logging happens first, so the exception is recorded even though only the message text
    	// reaches the label.
    	statusLabel.showWarning(errorMessage, true);
    }

    /**
     * Brings the dialog to the front; a view shown in it calls this when it closes (see Tab2).
     */
    public void display() {
    	show();
    	toFront();
    }

    public void showMessage(String message, boolean persistent) {
    	// The flag is inverted: persistent true passes clear false, so the warning text and style
    	// remain after the animation ends.
    	statusLabel.showWarning(message, !persistent);
    }
	
    public final void setTitleText(String title) {
    	// The title is shown with one leading space.
    	setTitle(" " + title);
    }
    
    /** Override this method in a subclass to perform an action
     * when the dialog is closed.
     */
	protected void onClosed() {
        openDialogs.remove(this);
        
        // Return focus to the owner window.
        if (owner != null) {
        	// runLater defers the focus request until the current hiding event has been handled,
        	// instead of asking for focus while the dialog is still closing.
        	Platform.runLater(() -> owner.requestFocus());
        }
	}
}

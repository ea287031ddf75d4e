/*
 * A Label that shows dialog status text and runs at most one animation at a time. Every show call
 * first stops the previous transition and removes the warning style class, so an old timer cannot
 * blank newer text. showTemporary sets plain text and, for a positive duration, blanks it after
 * that many milliseconds. showWarning adds the warning style, blinks the text three times, waits
 * three seconds and then clears text and style only if asked.
 */
package app.ui.dialog2;

import javafx.animation.PauseTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.Transition;
import javafx.scene.control.Label;
import javafx.util.Duration;

public final class StatusLabel extends Label {
	
	/**
	 * The running transition, or null when none is playing or it has been stopped.
	 */
	private Transition currentTransition;

	public StatusLabel() {
		getStyleClass().add("dialog_status_label");
		// A large maximum width lets the label stretch past its text's preferred width inside an
		// HBox.
		setMaxWidth(999999);
	}

    final void showTemporary(String message, int millis) {
    	clearTransition();
        
		setText(message);
		// Zero or a negative value such as -1 leaves the text shown until the next call.
		if (millis > 0) {
	        PauseTransition t = new PauseTransition();
	        t.setDuration(Duration.millis(millis));        
	        currentTransition = t;
	        currentTransition.setOnFinished(e -> setText(""));
	        currentTransition.play(); 
		}
	}
    
    final void showWarning(String errorMessage, boolean clear) {
    	clearTransition();
        
    	// clearTransition has just removed this class, so the list never holds it more than once.
    	getStyleClass().add("dialog_status_label_warning");
        setText(errorMessage);
        
        // Timing: three pairs of 100 ms steps give 600 ms of blinking, then a 3000 ms pause, 3.6
        // seconds in all.
        SequentialTransition animation = new SequentialTransition();
        for (int i = 0; i < 3; i++) {
        	// Blank the text.
        	PauseTransition blank = new PauseTransition();
        	blank.setDuration(Duration.millis(100));
        	// Each pause acts when it ends, so the text shows for 0-100 ms, is blank for 100-200
        	// ms, and so on.
        	blank.setOnFinished(e -> setText(""));
        	// Show the text again.
        	PauseTransition datText = new PauseTransition();
        	datText.setDuration(Duration.millis(100));
        	datText.setOnFinished(e -> setText(errorMessage));
        	// Add as "loop" steps to sequence.
        	animation.getChildren().add(blank);
        	animation.getChildren().add(datText);
        }
        
        // Final pause, after which the warning is cleared if requested.
        PauseTransition blank = new PauseTransition();
    	blank.setDuration(Duration.millis(3000));
        blank.setOnFinished(e -> {
            // With clear false, the text and warning style stay until the next show call.
            if (clear) {
                setText("");
                getStyleClass().remove("dialog_status_label_warning");
            }
        });
        animation.getChildren().add(blank);

        currentTransition = animation;
        currentTransition.play();
    }
    
    private void clearTransition() {
        if (currentTransition != null) {
            currentTransition.stop();
            currentTransition = null;
        }
        // This runs even when nothing was playing, so every new message starts without the warning
        // style.
        getStyleClass().remove("dialog_status_label_warning");
	}

}

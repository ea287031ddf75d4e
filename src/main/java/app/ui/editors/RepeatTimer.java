/*
 * An AnimationTimer that, on each frame, drives a RepeatSpinner's stepping by updating its
 * countdown and cycles fields and calling stepUp or stepDown according to upwards.
 */
package app.ui.editors;

import java.util.Objects;

import javafx.animation.AnimationTimer;

final class RepeatTimer extends AnimationTimer {
	private RepeatSpinner owner;
	
	RepeatTimer(RepeatSpinner owner) {
		this.owner = Objects.requireNonNull(owner);
	}
	
	@Override
	public final void handle(long now) {
		--owner.countdown;
		if (owner.countdown < 0) {
			// The gap shrinks by one frame per step; from 12 cycles on, countdown is 0 or below,
			// so every frame steps.
			owner.countdown = 12 - owner.cycles;
			++owner.cycles;
			if (owner.upwards) {
				owner.stepUp();
			} else {
				owner.stepDown();
			}
		}
	}
}

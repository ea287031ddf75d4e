/*
 * Sends counts from 10 to 99 that fall on every fifth step (10, 15, 20...) and every count from
 * 100 up to the subclass hooks.
 */
package app.format;

public class MilestoneCounter {

	public final void onCount(int size) {
		if (size < 10)
			return;

		if (size >= 100) {
			onLargeMilestone(size);
		} else {
			if ((size - 10) % 5 == 0) {
				onMilestone();
			}
		}
	}

	protected void onMilestone() {

	}

	protected void onLargeMilestone(int size) {

	}
}

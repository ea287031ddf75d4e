/*
 * A RepeatSpinner over a DateEditor that moves one weekday at a time and skips Saturday and
 * Sunday. An empty field starts from today's date.
 */
package app.ui.editors;

import app.format.DateUtil;

import java.time.DayOfWeek;
import java.time.LocalDate;

public final class WorkdayDateSpinner extends RepeatSpinner {

    public WorkdayDateSpinner(boolean allowBlank) {
        super(new DateEditor(allowBlank));
    }
    
    @Override
    protected final void stepUp() {
        step(1);
    }

    @Override
    protected final void stepDown() {
        step(-1);
    }
    
    private void step(int direction) {
        // Any exception while reading, converting or applying the date ends the step and leaves
        // the field as it was.
        try {
            LocalDate today = DateUtil.toLocalDate(editor.getTextField().getText().isEmpty() ? 
            		DateUtil.toDateInt(LocalDate.now()) : (Integer)getValue());

            LocalDate actual = today.plusDays(direction);
            DayOfWeek dayOfWeek = actual.getDayOfWeek();
            if (direction > 0) {
                if (dayOfWeek == DayOfWeek.SATURDAY) {
                    // Forward from Friday lands on Saturday and moves 2 more days to Monday;
                    // forward from Saturday lands on Sunday and moves 1 more day to Monday.
                    actual = actual.plusDays(2);
                } else if (dayOfWeek == DayOfWeek.SUNDAY) {
                    actual = actual.plusDays(1);
                }
            } else {
                if (dayOfWeek == DayOfWeek.SATURDAY) {
                    // Backward from Monday lands on Sunday and moves 2 days back to Friday;
                    // backward from Sunday lands on Saturday and moves 1 day back to Friday.
                    actual = actual.plusDays(-1);
                } else if (dayOfWeek == DayOfWeek.SUNDAY) {
                    actual = actual.plusDays(-2);
                }
            }

            Integer dateInt = DateUtil.toDateInt(actual);
            // applyValue writes the new date back through the editor, replacing the field's text.
            editor.applyValue(dateInt);
        } catch (Exception e) {
            // ignore bad date
        }
    }

}

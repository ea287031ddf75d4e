/*
 * Thrown when a text field that disallows blank input is read while empty.
 */
package app.widget;

public final class RequiredValueException extends WidgetException {

    public RequiredValueException(AbstractWidget widget, String message) {
        super(widget, message);
    }
}

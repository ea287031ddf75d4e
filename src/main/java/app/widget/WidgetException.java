/*
 * Runtime exception that carries the widget at fault, so handlers can highlight it.
 */
package app.widget;

public class WidgetException extends RuntimeException {

    public final Widget widget;

    public WidgetException(Widget widget, String message) {
        super(message);
        this.widget = widget;
    }
}

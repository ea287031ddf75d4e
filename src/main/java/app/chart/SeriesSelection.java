/*
 * Holds a list of items and one Position for a MessageDialog owner. The setters return this so
 * calls can be chained. getItems returns the live list, so changes made through it affect this
 * selection.
 */
package app.chart;

import app.ui.dialog2.MessageDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import stocks2.core.columns.Position;

public class SeriesSelection {
    public final MessageDialog owner;
    private final List items=new ArrayList();
    private Object data;

    public SeriesSelection(MessageDialog owner){this.owner=owner;}
    public SeriesSelection addItems(Collection items){ this.items.addAll(items); return this;}
    public SeriesSelection setData(Position data) {this.data=data;return this;}

    public final List getItems(){return items;}
    public final Object getData(){return data;}
    public final boolean isEmpty(){ return items.isEmpty();}
}

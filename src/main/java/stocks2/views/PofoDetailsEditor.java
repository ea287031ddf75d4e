/*
 * Edit form for one portfolio's details. The ID and creation date and time are shown read-only.
 * The name, notes, test flag and dividend mode can be edited only while the displayed portfolio
 * has been stored, meaning its recordId is not negative. prepare copies a portfolio into the
 * widgets and applyChanges copies the editable widgets back. updateItem then publishes a Pair2 on
 * the main window's event bus, and onEvent passes the second element of received pairs to
 * onSourceChanged. onPofoUpdated switches the form to the portfolio of a newly selected store. The
 * form registers itself as a listener on the model's portfolio collection.
 */
package stocks2.views;

import app.db.DbRecord;
import app.format.Messages;
import app.measure.Pair2;
import app.ui.edit.EditMode;
import app.widget.CheckBoxWidget;
import app.ui.widget.TextAreaWidget;
import app.widget.Widget;
import app.widget.combo.ComboWidget;
import app.ui.editors.DateEditor;
import app.ui.editors.IntegerEditor;
import app.ui.editors.TextEditor;
import app.ui.editors.TimeEditor;

import javafx.collections.FXCollections;

import stocks2.core.PortlyApp;
import stocks2.core.hypo.DividendMode;
import stocks2.core.filter.EventSink;
import stocks2.core.filter.MessageListener;
import stocks2.core.portfolio.Portfolio;
import stocks2.core.store.CoreData;
import stocks2.core.store.PortfolioTransactionStore;
import stocks2.gui.dialogs.AbstractEditPane;

public final class PofoDetailsEditor extends AbstractEditPane implements EventSink,MessageListener {

	private IntegerEditor portfolioIdField;
	private DateEditor createdDateField;
	private TimeEditor createdTimeField;
	private TextEditor nameField;
	private TextAreaWidget notesField;
	private CheckBoxWidget testPofoField;
	private ComboWidget diviModeField;
	
	public PofoDetailsEditor(CoreData model) {
		super(model,null,null, Messages.get("PofoDetailsEditor.help"));

		portfolioIdField = new IntegerEditor();
		// The ID, date and time widgets are display only; applyChanges never writes them back.
		portfolioIdField.setEnabled(false);

		createdDateField = new DateEditor();
		createdDateField.setEnabled(false);
		
		createdTimeField = new TimeEditor();
		createdTimeField.setEnabled(false);
		
		nameField = new TextEditor();
		nameField.getTextField().setMaxWidth(400);

		notesField = new TextAreaWidget();

		testPofoField = new CheckBoxWidget();

		diviModeField = new ComboWidget();
		// The choices come from DividendMode.allModes(), which is what lets applyChanges cast the
		// selected value to DividendMode.
		diviModeField.setItems( FXCollections.observableArrayList(DividendMode.allModes()));

		addField("Portfolio ID",portfolioIdField,"");
		addField("Date created",createdDateField,"");
		addField("Time created",createdTimeField,"");
		addField("PofoDetailsEditor.name", nameField);
		addField("PofoDetailsEditor.test pofo",testPofoField); 
		addField("PofoDetailsEditor.divi mode",diviModeField);
		addField("Misc notes", notesField,"");
		model.portfolios.addListener(this);
	}

	/**
	 * Each field added through this three-argument form gets a listener, and any edit calls
	 * isRefreshable() whenever canClose() is true.
	 */
	@Override
	protected void addField(String string, Widget widget, String iconLink) {
		super.addField(string, widget, iconLink);
		widget.addChangeListener( () ->
		{
			if ( canClose() )
			{
				this.isRefreshable();
			}
		});
	}

	@Override
	public void close()
	{
		super.close(); 
		isRefreshable();
	}

	@Override
	protected void updateItem(DbRecord oldItem) {
		// Holds the item as it was before the change; it becomes the second element of the
		// published pair.
		final Portfolio oldPortfolio = (Portfolio) oldItem;
		// The pair published below is (displayed portfolio, its edited copy), in that order.
		final int portfolioId = ((Portfolio) getItem()).recordId;
		// only announce the change while the displayed portfolio is still stored
		if ( portfolioId >= 0 && PortlyApp.getInstance().getModel().portfolios.findById( portfolioId ) != null )
		{
			PortlyApp.getInstance().getMainWindow().eventBus.publish( new Pair2( (Portfolio) getItem() , oldPortfolio ) );
		}
	}

	/**
	 * The form only edits existing portfolios; any attempt to add one through it fails with
	 * IllegalStateException.
	 */
	@Override
	protected void addItem(DbRecord item) {
		throw new IllegalStateException();
	}

	@Override
	protected void applyChanges( DbRecord item) 
	{
		// Only name, notes, test flag and dividend mode are copied back from the widgets.
		final Portfolio t = (Portfolio) item;
		t.name = (String) nameField.getValue();
		t.notes = (String) notesField.getValue();
		t.testOnly = testPofoField.getSelected();
		t.diviMode = (DividendMode) diviModeField.getValue();
	}

	@Override
	protected void prepare( DbRecord item) 
	{
		final Portfolio t = (Portfolio) item;
		portfolioIdField.setValue( t.recordId );
		createdDateField.setValue( t.createdYyyymmdd );
		createdTimeField.setValue( t.createdHhmmss );

		// Editability depends on the displayed item, not on the record passed in.
		final boolean savedObject = ((Portfolio)getItem()).recordId >= 0;
		nameField.setValue( t.name );
		nameField.setEnabled( savedObject );
		notesField.setValue( t.notes );
		notesField.setEnabled( savedObject );
		testPofoField.setValue( t.testOnly );
		testPofoField.setEnabled( savedObject );
		diviModeField.setValue( t.diviMode );
		diviModeField.setEnabled( savedObject );		
	}

	/**
	 * Looks up the store's portfolio by ID, shows it in Edit mode, then calls onHide.
	 */
	@Override
	public void onPofoUpdated(PortfolioTransactionStore data) {
		final Portfolio portfolio = PortlyApp.getInstance().getModel().portfolios.findById( data.portfolioId );
		setItemAndMode(portfolio,EditMode.Edit);
		onHide(); 
	}

	@Override
	public void onEvent(Pair2 change) {
		onSourceChanged( change.second );
	}	
}

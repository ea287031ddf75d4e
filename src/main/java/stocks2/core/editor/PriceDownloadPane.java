/*
 * Provides a row of price buttons under a security search box: a price chart, a fast (Partial) and
 * slow (Full) price download, a diffs report, and a price import dialog. The two downloads and the
 * report all go through runDownload, which acts only when the search box is valid. The downloads
 * are queued with corporate actions, while the report is sent to downloadNonPersistent. update
 * sets each button's disabled state from the edit mode and validity. The chart and fast buttons
 * come from protected factory methods that a subclass can override.
 */
package stocks2.core.editor;

import java.util.Collections;

import javafx.scene.control.Button;

import app.chart.SeriesSelection;
import app.format.Messages;
import stocks2.download.tasks.DiffsReportTask;
import stocks2.download.tasks.DownloadTask;
import stocks2.chart.returns.PriceChart;
import stocks2.core.currency.Security;
import stocks2.core.currency.SearchBoxRow;
import stocks2.download.DataProvider;
import stocks2.download.DownloadManager;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.icons.IconFactory;
import stocks2.importer.price.PriceImportDialog;
import app.ui.edit.EditMode;

public class PriceDownloadPane extends SearchBoxRow
{
    /**
     * Field initialisers run before the constructor body, so these factory methods are called
     * first. An overriding factory in a subclass runs before that subclass's own fields are set.
     */
    private Button chartButton = createChartButton();
    private Button fastButton  = createFastButton();
    private Button slowButton;
    private Button diffsButton;
    private Button importButton = new Button( "Import prices..." );

    
    public PriceDownloadPane()
    {
        fastButton.setOnAction( e -> runDownload( new DownloadTask( searchBox.getPortfolio(), 
                                                                    fastButton, 
                                                                    DownloadType.PricesOnly, 
                                                                    FetchMode.Partial ),
                                                                    true ) );
        
        slowButton = new Button( Messages.get("PriceDownloadButtons.slow"));
        slowButton.setOnAction( e -> runDownload( new DownloadTask( searchBox.getPortfolio(), 
                                                                    slowButton, 
                                                                    DownloadType.PricesOnly, 
                                                                    FetchMode.Full ),
                                                                    true ) );
        
        diffsButton = new Button( Messages.get("PriceDownloadButtons.run diffs report") );
        // Passing false sends the report to downloadNonPersistent instead of queueing it with
        // corporate actions.
        diffsButton.setOnAction( e -> runDownload( new DiffsReportTask( 
                                          searchBox.getPortfolio(), 
                                          diffsButton ), false ) );

        importButton.setOnAction( e -> new PriceImportDialog( (Security) searchBox.getItem() ).show() );

        getChildren().addAll( chartButton,
                              fastButton, 
                              slowButton, 
                              diffsButton,
                              importButton );
    }
        
    
    /**
     * Does nothing when the search box is not valid. The provider and symbol are read from the
     * box's fields at click time. When queued with corporate actions, they fill the price slots
     * (third and fourth) and the corporate-action slots stay null, the reverse of
     * DiviDownloadPane.
     */
    private void runDownload( DownloadTask task, boolean includeCorpActions )
    {
        if( searchBox.isValid() ) {
            Security s = (Security) searchBox.getItem();

            DataProvider provider = (DataProvider) searchBox.lookup.getValue();
            String symbol = (String) searchBox.symbolField.getValue();
                
            if( includeCorpActions ) {
                DownloadManager.instance.enqueueWithCorpActions( task, s, provider, symbol, null, null );
            }
            else {
                DownloadManager.instance.downloadNonPersistent( task, s, provider, symbol );
            }
        }
    }
        
        
    @Override public final void update()
    {
        // In Add mode every button is disabled whatever the validity.
        if( searchBox.getMode() == EditMode.Add ) {
            fastButton.setDisable( true );
            slowButton.setDisable( true );
            diffsButton.setDisable( true );
            importButton.setDisable( true );
        
            chartButton.setDisable( true );
        }
        else {
            boolean valid   = searchBox.isValid();

            fastButton.setDisable( !valid );
            slowButton.setDisable( !valid );
            diffsButton.setDisable( !valid );
        
            // Outside Add mode the chart and import buttons stay enabled even when the box is
            // invalid. The chart handler uses only the security itself, not the provider or
            // symbol.
            chartButton.setDisable( false );
            importButton.setDisable( false );
        }
    }
        
    
    
    
    /*-------------------------------------------------------------------------------------------------------------------*/
    protected Button createChartButton()
    {
        Button button = new Button( " View price chart", IconFactory.loadIcon( "price_chart.png" ) );
        button.setOnAction( e ->
                         {
                             // The chart shows just this one security. The empty list passed next
                             // adds nothing further to the report.
                             Security s = (Security) searchBox.getItem();
                             
                             SeriesSelection selection = new SeriesSelection( searchBox.getModel() );
                             selection.addItems( Collections.singleton( s ) );
                             
                             PriceChart.of( false ).showReport( selection, Collections.emptyList() );
                         } );
        
        return button;
    }

    
    protected Button createFastButton() {
        return new Button( Messages.get("PriceDownloadButtons.fast"));
    }
}

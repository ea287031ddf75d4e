/*
 * Provides a row of dividend buttons under a security search box: a dividend chart, a fast and a
 * full corporate-action download, and a dividend import dialog. Both download buttons build a
 * DownloadTask with CorpActionsOnly, differing only in Partial versus Full fetch mode, and pass it
 * to runDownload. runDownload reads the provider and symbol from the search box at click time and
 * queues the task. The chart takes the security's position in the HYPO_COLLECT hypothetical
 * portfolio, where dividends are collected but not reinvested. update sets each button's disabled
 * state from the box's edit mode and validity.
 */
package stocks2.core.editor;

import java.util.Collections;

import javafx.scene.control.Button;

import stocks2.gui.SelectionContext;
import stocks2.chart.bar.DividendsChart;
import stocks2.core.hypo.HypoRegistry;
import stocks2.core.currency.Security;
import stocks2.core.currency.SearchBoxRow;
import stocks2.core.portfolio.Portfolio;
import stocks2.download.DataProvider;
import stocks2.download.DownloadManager;
import stocks2.download.DownloadType;
import stocks2.download.FetchMode;
import stocks2.icons.IconFactory;
import stocks2.importer.dividend.DiviImportDialog;
import stocks2.download.tasks.DownloadTask;
import app.ui.edit.EditMode;

public final class DiviDownloadPane extends SearchBoxRow
{
    private Button chartButton;
    private Button latestDiviButton = new Button( "Download latest divis (fast)" );
    private Button fullDiviButton   = new Button( "Download full divi history (slow)" );
    private Button importButton     = new Button( "Import dividends..." );

    
    public DiviDownloadPane()
    {
        chartButton = new Button( " View dividend chart", IconFactory.loadIcon( "bar_chart.png" ) );
        
        
        
        chartButton.setOnAction( e ->
                                    {
                    
                                        // The chart uses the item currently held by the search
                                        // box, which must be a Security.
                                        Security s = (Security) searchBox.getItem();
                    
                                        // positionsFor receives a one-element set, so it returns a
                                        // list holding a single position, or throws if that
                                        // security has no hypothetical position. That list becomes
                                        // the chart's selection.
                                        SelectionContext request = new SelectionContext( searchBox.getModel() ).withItems( 
                                                                    HypoRegistry.current.positionsFor( Collections.singleton( s ), 
                                                                                                       Portfolio.HYPO_COLLECT.recordId ) );
                    
                                        DividendsChart.show( request );
                                    } );

        // Fast and full downloads differ only in FetchMode: Partial for the latest dividends, Full
        // for the whole history.
        latestDiviButton.setOnAction( e -> runDownload( new DownloadTask( searchBox.getPortfolio(), 
                                                                       latestDiviButton, 
                                                                       DownloadType.CorpActionsOnly, 
                                                                       FetchMode.Partial ) ) );
        
        fullDiviButton.setOnAction( e -> runDownload( new DownloadTask( searchBox.getPortfolio(), 
                                                                                   fullDiviButton, 
                                                                                   DownloadType.CorpActionsOnly, 
                                                                                   FetchMode.Full ) ) );
       
        importButton.setOnAction( e -> new DiviImportDialog( (Security) searchBox.getItem() ).show() );

        getChildren().addAll( chartButton, 
                              latestDiviButton, 
                              fullDiviButton,
                              importButton );
    }
        
        
    /**
     * Does nothing when the search box is not valid. The provider and symbol come from the box's
     * fields rather than from the stored security, so values the user has edited but not saved are
     * used.
     */
    private void runDownload( DownloadTask task )
    {
        if( searchBox.isValid() ) {
            Security security = (Security) searchBox.getItem();

            DataProvider provider = (DataProvider) searchBox.lookup.getValue();
            String symbol         = (String) searchBox.symbolField.getValue();
                
            // The provider and symbol go in the last two argument slots and the two slots before
            // them are null. PriceDownloadPane fills the opposite pair, so here they act as the
            // corporate-action source.
            DownloadManager.instance.enqueueWithCorpActions( task, security, null, null, provider, symbol );
        }
    }
        
        
    @Override public final void update()
    {
        // In Add mode every button stays disabled whatever the validity. Otherwise the other three
        // follow isValid, while import needs only the saved security.
        if( searchBox.getMode() == EditMode.Add ) {
            latestDiviButton.setDisable( true );
            fullDiviButton.setDisable( true );
            importButton.setDisable( true );

            chartButton.setDisable( true );
        }
        else {
            boolean valid = searchBox.isValid();
            
            latestDiviButton.setDisable( !valid );
            fullDiviButton.setDisable( !valid );

            chartButton.setDisable( !valid );
            importButton.setDisable( false );
        }
    }
}

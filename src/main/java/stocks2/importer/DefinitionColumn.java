/*
 * Table column that carries an import column definition and shows that definition's name as its
 * header once it is set.
 */
package stocks2.importer;

import javafx.scene.control.TableColumn;

final class DefinitionColumn extends TableColumn {
    private ImportColumn definition;
    
    public final void setDefinition(final ImportColumn columnDef) {
        this.definition = columnDef;
        super.setText(columnDef.name);
    }
    
    public final ImportColumn getDefinition() {
        return definition;
    }
}

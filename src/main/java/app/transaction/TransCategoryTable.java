/*
 * Declares the transCategory table of named categories, with names of up to 50 characters and a
 * type column built from the ordinal of CategoryCard.Category.T1.
 */
package app.transaction;

import db.schema.DataTable;
import app.query.IntegerColumn;
import app.query.VarcharColumn;
import app.card.CategoryCard;

public class TransCategoryTable extends DataTable {
    public final VarcharColumn categoryName = new VarcharColumn("name", 50);
    /**
     * Ordinals are stored, so reordering the constants of CategoryCard.Category changes what
     * existing type values mean.
     */
    public final IntegerColumn type = new IntegerColumn("type", CategoryCard.Category.T1.ordinal());

    public TransCategoryTable() {
        super("transCategory");
    }

    @Override
    public String createTableSql() {
        return idColumn.createTableStart(getName())
                +type.toDefinition(true)
                +categoryName.toDefinition(false);
    }


}

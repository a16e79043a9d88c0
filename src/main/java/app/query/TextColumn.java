/*
 * TextColumn is an unbounded TEXT column. Its 10000 length never appears in the DDL and only
 * limits Record.truncate.
 */
package app.query;

public class TextColumn extends VarcharColumn {
    public TextColumn(String nameAlias) {
        super(nameAlias, ColumnType.Text, 10000, "");
    }

    @Override
    public String toDefinition(boolean addComma) {
        return this + " TEXT" + (addComma ? "," : ")");
    }
}

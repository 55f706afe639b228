// Stand-in for the SQLite3 Java binding: the rows a query gave.
package SQLite3;

import java.util.ArrayList;
import java.util.List;

public class TableResult {

    /** One String[] per row, a column each. */
    public final List<String[]> rows = new ArrayList<String[]>();
}

/*
 * Ordered list of ColumnReference items, adding nothing to ArrayList.
 */
package TorvoVex;

import java.util.ArrayList;

public class ColumnList extends ArrayList<ColumnReference> {
}

/*
 * Mutable record of a table's selection: the set of selected row keys (empty at first), the
 * current row index, its key and the current column. toString leaves out currentRow.
 */
package com;

import java.util.HashSet;
import java.util.Set;

public final class TableSelection
{
  public Set selectedKeys;

  public int currentRow;

  public Object currentRowKey;

  public int currentCol;

  public TableSelection()
  {
    selectedKeys = new HashSet();
  }

  public final String toString()
  {
    ToStringBuilder toStringBuilder = new ToStringBuilder(getClass());
    toStringBuilder.appendField("selectedKeys", selectedKeys);
    toStringBuilder.appendField("currentRowKey", currentRowKey);
    toStringBuilder.appendField("currentCol", net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(currentCol));
    return toStringBuilder.toString();
  }
}

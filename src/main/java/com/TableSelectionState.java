/*
 * Holds the same selection data in public mutable fields: a HashSet of selected keys created
 * empty, the current row, its key and the current column. toString reports all of them except
 * currentRow.
 */
package com;

import java.util.HashSet;
import java.util.Set;

public final class TableSelectionState
{
  public TableSelectionState()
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

  public Set selectedKeys;

  public int currentRow;

  public Object currentRowKey;

  public int currentCol;
}

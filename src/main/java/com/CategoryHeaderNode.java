package com;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Header row for one meal of a day in a history tree.
 */
public final class CategoryHeaderNode extends DefaultMutableTreeNode
{
  public int mealId;
  private String title;

  public CategoryHeaderNode(Category meal, int mealId, int index)
  {
    this.mealId = mealId;
    this.title = meal != null ? meal.name : "Meal " + index;
  }

  public String getLabel()
  {
    return title;
  }

  public String getTitle()
  {
    return title;
  }
}

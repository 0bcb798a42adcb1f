/*
 * Borderless cell text field whose text is right-aligned (4 is SwingConstants.RIGHT).
 */
package com;

public final class RightAlignedTextField extends CellTextField
{
    public RightAlignedTextField(final IngredientEditor this$0) {
        this.setBorder(null);
        this.setHorizontalAlignment(4);
    }
}

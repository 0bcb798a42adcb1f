package com;

import java.util.EventListener;

/**
 * Receives tree clicks, and onDismiss when the click interaction ends without a choice.
 */
public interface TreeClickListener extends EventListener {
    public void onClick(TreeClickEvent event);
    public void onDismiss();
}

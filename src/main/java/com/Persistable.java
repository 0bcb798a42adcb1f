package com;

/**
 * Declares no members beyond those of ItemSelectionListener.
 */
public interface Persistable extends ItemSelectionListener
{
}

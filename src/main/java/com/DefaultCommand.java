package com;

/**
 * Declares no members of its own; all behaviour comes from ObjectHolder2.
 */
public final class DefaultCommand extends ObjectHolder2 {
}

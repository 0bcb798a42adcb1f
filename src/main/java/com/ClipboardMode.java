/*
 * Kinds of pending clipboard operation for the category tree panel; NONE means nothing is waiting
 * to be pasted.
 */
package com;

public enum ClipboardMode
{
  NONE,
  CUT,
  COPY,
  DELETE;
}

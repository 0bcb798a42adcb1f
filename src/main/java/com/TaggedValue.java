package com;

/**
 * Wraps an object; the index argument is not used.
 */
public final class TaggedValue extends ObjectHolder2 {
  
  public TaggedValue(Object object, int index) {
    // index is dropped here and cannot be read back later.
    super(object);
  }
}

// Stand-in for the maker's library, which cannot be had: a marker for classes loaded by name.
package com.mulberrysoft.utils;

public interface IDynamicallyLoaded {
}

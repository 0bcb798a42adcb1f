package com;

/** Marker interface extending Named. */
public interface Marker2 extends NamedItem2 {
}

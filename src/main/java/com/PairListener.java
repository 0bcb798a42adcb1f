/*
 * Callback that receives two objects together in one call.
 */
package com;

public interface PairListener
{
    void accept(Object item1, Object item2);
}

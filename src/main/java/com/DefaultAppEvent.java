package com;

public final class DefaultAppEvent extends ObjectHolder2 {

}

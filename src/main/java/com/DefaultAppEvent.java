package com;

public final class DefaultAppEvent extends AppEvent {

}

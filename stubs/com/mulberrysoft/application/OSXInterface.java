// Stand-in for the maker's library, which cannot be had: the application menu calls MainFrame implements.
package com.mulberrysoft.application;

public interface OSXInterface {
    void onAbout();

    void onPreferences();

    void quit();
}

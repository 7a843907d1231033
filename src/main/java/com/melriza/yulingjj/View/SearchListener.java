/*
 * Callback with one no-argument method that starts a search.
 */
package com.melriza.yulingjj.View;

public interface SearchListener {
    void onSearch();
}

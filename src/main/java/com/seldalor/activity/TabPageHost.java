/*
 * Two callbacks: onMessage takes a page's tag string, and onItemReceived takes a SwitchTabEvent.
 */
package com.seldalor.activity;

/**
 * The main screen as its tab pages reach it through HostHolder: a page reports its tag when it
 * is shown, and a switch-tab event asks for another tab.
 */
public interface TabPageHost {

    void onMessage(String tag);

    void onItemReceived(SwitchTabEvent event);
}

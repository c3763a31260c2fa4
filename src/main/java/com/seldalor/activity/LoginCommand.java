package com.seldalor.activity;

/*
 * This interface is to encapsulate some command and will be execute when user login successful.
 */
public interface LoginCommand {
    /**
     * Runs once the user is logged in, which may be at once if they already are.
     */
    void execute();
}

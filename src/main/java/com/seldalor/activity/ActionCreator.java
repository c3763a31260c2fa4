/*
 * Base for classes that build an Action from a type and arguments; the dispatcher can be given at
 * construction or later through setDispatcher.
 */
package com.seldalor.activity;

/**
 * Turns results into actions and hands them to its dispatcher.
 */
public abstract class ActionCreator {
    protected ActionDispatcherBase dispatcher;

    protected ActionCreator() {
    }

    protected ActionCreator(ActionDispatcherBase dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setDispatcher(ActionDispatcherBase dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract Action createAction(String type, Object... params);
}

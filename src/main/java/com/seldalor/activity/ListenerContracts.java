/*
 * Nests two marker interfaces that add no methods of their own to BaseView and Startable.
 */
package com.seldalor.activity;

/**
 * Groups the view and presenter interfaces of the community feed screens.
 */
public class ListenerContracts {
    public interface ExtendedListener extends BaseView<Object> {
    }

    public interface BaseListener extends Startable {
    }
}

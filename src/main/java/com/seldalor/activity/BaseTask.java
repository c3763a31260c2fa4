/*
 * Abstract unit of work whose subclasses put their action in execute().
 */
package com.seldalor.activity;

public abstract class BaseTask {

    public abstract void execute();
}

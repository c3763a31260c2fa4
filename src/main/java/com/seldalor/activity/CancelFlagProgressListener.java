/*
 * Progress listener that ignores every report, task name and message; b only returns the cancelled
 * field, which is initialized to false.
 */
package com.seldalor.activity;

import org.eclipse.mat.util.IProgressListener;

public class CancelFlagProgressListener implements IProgressListener
{
    private boolean cancelled = false;
    
    public CancelFlagProgressListener()
    {
    }
    
    public void a(String name, int totalWork)
    {
    }
    
    public void a()
    {
    }
    
    public boolean b()
    {
        return cancelled;
    }

    public void a(int worked)
    {
    }
    

    public void a(String taskName)
    {
    }

    public void a(Severity severity, String message, Throwable exception)
    {
    }

}

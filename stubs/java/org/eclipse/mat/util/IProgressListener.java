/*
 * Stand-in for Eclipse MAT's progress listener (org.eclipse.mat.util.IProgressListener), which
 * no registry serves, under the short method names its implementations here use: a(String, int)
 * begins a task of that much work, a(String) names a sub-task, a(int) reports work done, a()
 * ends the task, b() asks whether it was cancelled, and a(Severity, String, Throwable) passes a
 * message to the user.
 */
package org.eclipse.mat.util;

public interface IProgressListener {

    enum Severity {
        INFO, WARNING, ERROR
    }

    void a(String name, int totalWork);

    void a(String name);

    void a(int worked);

    void a();

    boolean b();

    void a(Severity severity, String message, Throwable exception);
}

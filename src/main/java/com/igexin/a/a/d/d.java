/*
 * Base class that keeps a set of volatile flags, a deadline and result fields, and guards shared
 * state with a ReentrantLock and a Condition made from it in the constructor. a(long, TimeUnit)
 * asks Q.m to act on this object and, when that returns -1, stores an absolute deadline in G,
 * which n() and a(TimeUnit) later turn into remaining time. a_() records the running thread, u()
 * clears B depending on the other flags, c() and f() drop the result, thread and error fields, and
 * v() passes an error value to the handler X. Subclasses must supply e().
 */
package com.igexin.a.a.d;

import android.os.PowerManager;

import com.igexin.a.a.d.a.a;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class d extends a_2 implements a {
    public static e Q;
    public volatile boolean A;
    protected volatile boolean B;
    protected volatile boolean C;
    public volatile boolean D;
    protected volatile boolean E;
    public volatile boolean F;
    protected volatile long G;
    volatile int H;
    public long I;
    public int J;
    public int K;
    public int M;
    public Exception N;
    public Object O;
    public com.igexin.a.a.d.a.g P;
    Thread T;
    public volatile boolean U;
    PowerManager.WakeLock V;
    int W;
    private byte a_5;
    public volatile boolean x;
    protected volatile boolean y;
    public volatile boolean z;
    public int L;
    protected com.igexin.a.a.d.a.d X;
    protected final ReentrantLock R;
    protected final Condition S;

    public d(int i) {
        this(i, null);
    }

    public d(int i, com.igexin.a.a.d.a.d d1) {
        L = i;
        X = d1;
        R = new ReentrantLock();
        S = R.newCondition();
    }

    /**
     * Returns 0 when l is zero or negative without calling Q.m; otherwise -2, -1 and 1 from Q.m.a
     * pass through and any other result gives 0. For example, l = 5 with SECONDS and a result of
     * -1 sets G to the current time plus 5000 ms.
     */
    public final int a(long l, TimeUnit unit) {
        int i = 0;
        if (l > 0L) {
            switch (Q.m.a(this, l, unit)) {
                case -2:
                    i = -2;
                    break;
                case -1:
                    // remember when the wait ends
                    G = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(l, unit);
                    i = -1;
                    break;
                case 1:
                    i = 1;
                    break;
                default:
                    break;
            }
        }
        return i;
    }

    public long a(TimeUnit unit) {
        return unit.convert(n(), TimeUnit.MILLISECONDS);
    }

    /**
     * Only the low four bits of i are kept: i = 0x1A stores 0xA in the high nibble, and because
     * a_5 is a signed byte its value becomes negative.
     */
    public final void a(int i) {
        // keep the low nibble, store the value in the high nibble
        a_5 &= 0xf;
        a_5 |= (i & 0xf) << 4;
    }

    public final void a(int i, com.igexin.a.a.d.a.g g1) {
        // Only negative i is rejected; zero is accepted and stored in K with the g1 handler.
        if (i < 0) {
            throw new IllegalArgumentException("second must > 0");
        }
        K = i;
        P = g1;
    }

    public final void a(long l) {
        I = l;
    }

    public void a(PowerManager.WakeLock lock) {
        V = lock;
    }

    public final void a(com.igexin.a.a.d.a.d d1) {
        X = d1;
    }

    public void a_() throws IOException, InterruptedException {
        // The thread is recorded before B is set, so code that sees B true can already find T.
        T = Thread.currentThread();
        B = true;
    }

    public void c() {
        // The result fields are cleared only once x or y has been set through o() or t().
        if (x || y) {
            f();
        }
    }

    public void d() {
        E = true;
    }

    public abstract void e();

    public void f() {
        O = null;
        N = null;
        T = null;
    }

    public PowerManager.WakeLock l() {
        return V;
    }

    final void m() {
        W++;
        W &= 0x40fffffe;
    }

    long n() {
        // Positive while the deadline lies ahead and negative after it; G stays 0 until a(long,
        // TimeUnit) sets it, which makes the result very negative.
        return G - System.currentTimeMillis();
    }

    public final void o() {
        x = true;
    }

    public final boolean p() {
        return z;
    }

    public final boolean q() {
        return y;
    }

    public final boolean r() {
        return E;
    }

    protected void s() {}

    public final void t() {
        y = true;
    }

    protected void u() {
        // With none of A, C or D set, x is marked and B cleared. Otherwise C is checked before A,
        // and B is cleared only when x is still unset (and, for A, z too). In every other case B
        // keeps its value.
        if (!A && !C && !D) {
            x = true;
            B = false;
        } else if (C && !x) {
            B = false;
        } else if (A && !z && !x) {
            B = false;
        }
    }

    protected void v() {
        // Nothing is reported when no handler is set.
        if (X != null) {
            X.a(com.igexin.a.a.d.a.e.error);
        }
    }
}

/*
 * One shared cached pool: idle threads are reused, and new ones start without bound when all are
 * busy.
 */
package com.seltanor.common.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共后台线程池
 */
public class ThreadPoolManager {

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}

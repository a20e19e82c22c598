/*
 * Runnable that asks GoAdManager's cache manager to load again; it needs init to have run first.
 */
package com.ixrovik.video.ad;

class PrefetchTask implements Runnable {
    final GoAdManager manager;

    PrefetchTask(GoAdManager adMgr) {
        this.manager = adMgr;
    }

    @Override
    public void run() {
        this.manager.cacheManager.load();
    }
}

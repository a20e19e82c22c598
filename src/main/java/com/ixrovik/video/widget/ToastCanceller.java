/*
 * Hides ToastUtil's shared toast when run, if one exists.
 */
package com.ixrovik.video.widget;

final class ToastCanceller implements Runnable {
    @Override
    public void run() {
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
        }
    }
}

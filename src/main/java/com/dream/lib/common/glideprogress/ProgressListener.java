/*
 * Receives current and maximum progress plus whether the transfer has finished.
 */
package com.dream.lib.common.glideprogress;

public interface ProgressListener {
    void progress(long current, long max, boolean isDone);
}

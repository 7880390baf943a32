/*
 * Common contract letting any toolbar accept the listener that receives its events.
 */
package com.dorbezo.library.toolbar;

public interface BaseToolbar {
    void setToolbarListener(ToolbarListener listener);
}

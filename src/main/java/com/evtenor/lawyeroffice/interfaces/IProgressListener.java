/*
 * Reports stage progress counts; message and finish callbacks default to doing nothing.
 */
package com.evtenor.lawyeroffice.interfaces;

public interface IProgressListener {
    void onProgress(String stage, int done, int total, long progress);
    default void onMessage(String message){};
    default void onFinish(String filePath){}
}

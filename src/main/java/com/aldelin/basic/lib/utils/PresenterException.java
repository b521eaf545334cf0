/*
 * Unchecked exception that keeps its message and prints as the simple class name, " : ", then that
 * message.
 */
package com.aldelin.basic.lib.utils;

/**
 * 内部实现的异常类
 *
 */

public class PresenterException extends RuntimeException{

    private String mMessage;

    public PresenterException( String message) {
        super(message);
        mMessage= message;
    }
    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return  getClass().getSimpleName() + " : " + mMessage;
    }
}

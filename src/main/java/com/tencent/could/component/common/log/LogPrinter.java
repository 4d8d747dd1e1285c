/*
 * One-method output sink taking a priority level, a tag and a message; SdkCore supplies a lambda
 * for it.
 */
package com.tencent.could.component.common.log;

/**
 * 日志输出
 */
public interface LogPrinter {
    void log(int level, String tag, String msg);
}

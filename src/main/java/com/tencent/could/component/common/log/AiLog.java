/*
 * Global log holder. init replaces the static instance with a new one wrapping the given printer
 * and sets initialized; calling init again swaps in the new printer.
 */
package com.tencent.could.component.common.log;

/**
 * 日志组件：SdkCore初始化时设置printer
 */
public class AiLog {
    public static AiLog instance;

    public static boolean initialized;

    public LogPrinter logPrinter;

    public static void init(LogPrinter printer) {
        AiLog log = new AiLog();
        log.logPrinter = printer;
        instance = log;
        initialized = true;
    }
}

/*
 * Holds one shared report setting through a holder-created singleton. Its reportUrl starts empty,
 * can be changed, and is read by EventReportTask for each event.
 */
package com.tencent.could.component.common.eventreport.api;

/**
 * 事件上报配置：reportUrl为上报服务器地址，为空时不上报
 */
public class EventReporter {
    private final ReportInfo reportInfo = new ReportInfo();

    public static final class Holder {
        public static final EventReporter INSTANCE = new EventReporter();
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public static class ReportInfo {
        public String reportUrl = "";
    }
}

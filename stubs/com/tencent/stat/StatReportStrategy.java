// Stand-in for the analytics service's report strategies.
package com.tencent.stat;

public enum StatReportStrategy {
    /** Events are batched and sent every few minutes */
    PERIOD
}

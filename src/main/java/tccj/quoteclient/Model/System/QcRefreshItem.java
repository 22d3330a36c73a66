/*
 * Describes a repeating request and counts seconds so that it fires once every m_nSecondSpan
 * ticks.
 */
package tccj.quoteclient.Model.System;

import android.content.Context;

public class QcRefreshItem {

    public int             m_nSecondSpan;        // 时间间隔
    public int             m_nSecondCounter = 0; // 时间计数

    public Context            m_requestContext; // 请求的活动组件

    public String             m_strRequest;     // 请求Url
    public int                m_nRequstType;    // 请求类型

    /**
     * The counter cycles through 0 to span-1. With a span of 3, calls give 1, 2, 0, so every third
     * call returns true. A span of 0 throws ArithmeticException.
     */
    public boolean increaseSecond() {
        m_nSecondCounter = (m_nSecondCounter+1)%m_nSecondSpan;
        return m_nSecondCounter == 0;
    }
}

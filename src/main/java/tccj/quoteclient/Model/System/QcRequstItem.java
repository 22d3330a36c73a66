/*
 * Holds one pending request: the requesting context, its URL, a request type and a URL-type flag.
 */
package tccj.quoteclient.Model.System;

import android.content.Context;

public class QcRequstItem {

    public Context          m_requestContext; // 请求的活动组件

    public String             m_strRequest;     // 请求Url
    public int                m_nRequstType;    // 请求类型

    public boolean            m_nRequstUrlType = false;    // 请求地址类型
}

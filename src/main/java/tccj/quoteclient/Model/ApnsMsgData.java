/*
 * Serializable holder for an announcement's title, content, numeric type and link, with a toString
 * that prints every field.
 */
package tccj.quoteclient.Model;

import java.io.Serializable;

public class ApnsMsgData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -4583397461702021914L;
	public String m_strTitle; //公告标题
	public String m_strContent; //公告内容
	public int    m_strType;  //公告类型,待定义
	public String m_strLink;  //链接地址
	
	@Override
	public String toString() {
		return "ApnsMsgData [m_strTitle=" + m_strTitle + ", m_strContent="
				+ m_strContent + ", m_strType=" + m_strType + ", m_strLink="
				+ m_strLink + "]";
	}
}

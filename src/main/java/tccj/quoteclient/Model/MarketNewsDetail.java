package tccj.quoteclient.Model;

/**
 * Plain holder for one news item. Fields are null until set.
 */
public class MarketNewsDetail {
	
	public String m_strContendId;  //资讯ID
	public String m_strTime;       //发布时间
	public String m_strTitle;      //标题    
	public String m_strFrom;	   //来源
	public String m_strCopyFrom;   //原文出处
	public String m_strCatId;	   //类别， 如"个股资讯"
	public String m_strContent;    //内容
}

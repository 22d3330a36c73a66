/*
 * Builds the UPOMP order request XML from the merchant data in GlobalInfo, the caller's login id
 * and the merchant type given at construction. Each getOrderXml call reads the price and product
 * text again through GlobalInfo's getters, so the XML follows the latest QcConfigHelper values.
 */
package tccj.quoteclient.PayUtils.BankPay;

import android.content.Context;

public class CoreProcess {
	public String respCode;
	public String respDesc;
	public static CoreProcess intance;
	public String merchantType;

	
	/**
	 * The Context argument is not kept. Only merchantType is stored, and it must be non-null
	 * because getOrderXml calls equals on it.
	 */
	public CoreProcess(Context context,String merchantType){
		this.merchantType = merchantType;
	} 
	
	public String getOrderXml(String loginid){

		StringBuffer strOrderInfo = new StringBuffer();
		
		strOrderInfo.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		strOrderInfo.append("<upomp>");
		strOrderInfo.append("<application>LanchPay.Rsp</application>");
		strOrderInfo.append("<merchantName>")
				.append(GlobalInfo.merchantName).append("</merchantName>");
		strOrderInfo.append("<merchantId>")
				.append(GlobalInfo.merchantId).append("</merchantId>");
		strOrderInfo.append("<merchantOrderAmt>")
				.append(GlobalInfo.getMerchantOrderAmt()).append("</merchantOrderAmt>");
		strOrderInfo.append("<merchantOrderDesc>")
				.append(GlobalInfo.getMerchantOrderDesc()).append("</merchantOrderDesc>");
		strOrderInfo.append("<transTimeout></transTimeout>");
		strOrderInfo.append("<respCode>").append("0000").append("</respCode>");
		strOrderInfo.append("<respDesc>").append("order")
				.append("</respDesc>");
		// loginid is appended as is, so a null id becomes the text "null" inside the element.
		strOrderInfo.append("<loginid>")
		.append(loginid).append("</loginid>");
		// The type picks the month and product. For example, "3" gives month 2 with product 10002
		// and "4" gives month 1 with product 10005. Any other type writes month 0 and no product
		// element.
		if(merchantType.equals("2")){
			strOrderInfo.append("<month>").append("12").append("</month>");
			strOrderInfo.append("<product>").append("10002").append("</product>");
			
		}else if(merchantType.equals("1")){
			strOrderInfo.append("<month>").append("1").append("</month>");
			strOrderInfo.append("<product>").append("10002").append("</product>");
		}else if(merchantType.equals("3")){
			strOrderInfo.append("<month>").append("2").append("</month>");
			strOrderInfo.append("<product>").append("10002").append("</product>");
		}else if(merchantType.equals("4")){
			strOrderInfo.append("<month>").append("1").append("</month>");
			strOrderInfo.append("<product>").append("10005").append("</product>");
		}else{
			strOrderInfo.append("<month>").append("0").append("</month>");
		}
		strOrderInfo.append("</upomp>");

		return strOrderInfo.toString();
	}
}

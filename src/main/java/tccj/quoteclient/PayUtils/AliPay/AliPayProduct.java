/*
 * Holds one product's payment data; AlixOrder reads subject, body, payType and payPrice from it.
 */
package tccj.quoteclient.PayUtils.AliPay;

/**
 * 
 * Description: 产品
 * 
 */
public final class AliPayProduct {
    public String subject;
    public String body;
    public String price;
    public int resId;
    public String payType;
    public String payPrice;
}

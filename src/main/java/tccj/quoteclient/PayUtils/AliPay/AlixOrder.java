/*
 * Builds the payment order text and the server registration query for the current product, and
 * signs the order. One shared instance and a static product field hold state between calls.
 * getOrderInfo must run before getOrderXml, because it sets outTradeNo.
 */
package tccj.quoteclient.PayUtils.AliPay;

import java.net.URLEncoder;
import java.util.Date;

import tccj.quoteclient.QcRequestHelper;

public class AlixOrder {

    private static AliPayProduct product  = null;
    /**
     * Static fields initialize in textual order, so the constructor sees product still null and
     * keeps it null until getInstance receives a product.
     */
    private static AlixOrder instance = new AlixOrder(product);

    private String                outTradeNo = "";

    private AlixOrder(AliPayProduct alixproduct) {
        product = alixproduct;
      }

      public static AliPayProduct getProduct() {
        return product;
      }

      /**
       * A null argument leaves the current product in place; a non-null one replaces it for every
       * later caller.
       */
      public static AlixOrder getInstance(AliPayProduct alixproduct) {
          if (alixproduct != null) {
            product = alixproduct;
          }

          return instance;
        }

    /**
     * 获取订单信息
     * @return
     */
    public String getOrderInfo() {
        StringBuilder sb = new StringBuilder();

        sb.append("partner=\"");
        sb.append(Keys.DEFAULT_PARTNER);

        sb.append("\"&out_trade_no=\"");
        // Each call creates a new trade number and replaces the one that getOrderXml will send.
        outTradeNo = getOutTradeNo(product.payType);
        sb.append(outTradeNo);

        sb.append("\"&subject=\"");
        sb.append(product.subject);
        sb.append("\"&body=\"");
        sb.append(product.body);

        sb.append("\"&total_fee=\"");
        // The fee written comes from this literal, not from the product's price fields.
        String priceTemp = "0.01";
        sb.append(priceTemp);


        sb.append("\"&notify_url=\"");

        sb.append(URLEncoder.encode(QcRequestHelper.m_strAlixBuy));


        sb.append("\"&service=\"mobile.securitypay.pay");

        sb.append("\"&_input_charset=\"UTF-8");

        sb.append("\"&return_url=\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));

        sb.append("\"&payment_type=\"1");

        sb.append("\"&seller_id=\"");
        sb.append(Keys.DEFAULT_SELLER);

        sb.append("\"&it_b_pay=\"1m");

        sb.append("\"");

        return new String(sb);
    }

    public String getOrderXml(String loginid) {
    	int product_id = 0;
    	int months = 1;
    	// payType "1", "2", "3" and "4" map to months 1, 12, 2 and 1; any other type keeps product
    	// 0 and one month. For example, type "2" with payPrice "98" gives month=12, product=10002
    	// and price=98.
    	if(product.payType.equals("1")){
    		product_id = 10002;
    		months = 1;
    	} else if(product.payType.equals("2")){
    		product_id = 10002;
    		months = 12;
    	} else if(product.payType.equals("3")){
    		product_id = 10002;
    		months = 2;
    	} else if(product.payType.equals("4")){
    		product_id = 10005;
    		months = 1;
    	}
        return String.format("&uname=%s&month=%d&no=%s&product=%d&price=%s", loginid, months, outTradeNo, product_id, product.payPrice);
    }

    String getOutTradeNo(String payType) {
    	Date date = new Date();
        String  strKey = Long.toString(date.getTime());
        // Keeps the first ten digits of the millisecond time. For example, 1234567890123 becomes
        // 1234567890, which gives user_payType_1234567890.
        strKey = strKey.substring(0, 10);
        return QcRequestHelper.m_strUsername+'_'+payType+'_'+strKey;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param signType
     *            签名方式
     * @param content
     *            待签名订单信息
     */
    public String sign(String signType, String content) {
        // Delegates to Rsa.sign with the private key from Keys; Alix URL-encodes the result before
        // putting it into the sign field.
        return Rsa.sign(content, Keys.PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"" + "RSA" + "\"";
    }
}

package tccj.quoteclient.PayUtils.AliPay;

/**
 * 
 * Description: key
 * 
 */
public final class Keys {

    public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";
    public static final String DEFAULT_SELLER  = "YOUR_PARTNER_ID";

    // 商户私钥，自助生成
    public static final String
                PRIVATE    = "YOUR_RSA_PRIVATE_KEY";

    // 支付宝公钥
    public static final String
                 PUBLIC    = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

}

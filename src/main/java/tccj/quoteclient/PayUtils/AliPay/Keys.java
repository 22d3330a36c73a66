/*
 * Constants for building and signing orders. AlixOrder writes DEFAULT_PARTNER after partner= and
 * DEFAULT_SELLER after seller_id= in the order text, and passes PRIVATE to Rsa.sign.
 */
package tccj.quoteclient.PayUtils.AliPay;

/**
 * 
 * Description: key
 * 
 */
public final class Keys {

    /**
     * Both constants hold the same text, so the partner and seller_id fields of every order carry
     * one identical value.
     */
    public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";
    /**
     * Changing either constant changes the matching field of every order built by getOrderInfo.
     */
    public static final String DEFAULT_SELLER  = "YOUR_PARTNER_ID";

    // 商户私钥，自助生成
    public static final String
                PRIVATE    = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgLKEmLEFZHOJ8F3zBUhZxF3bweZgUV0OTXTZIeCWKZ4zwpHz2rBGQQyDH+NViKSGJ8Xm/oj9m+lrYfLB96KqCjpN7P8/9stMaj+pCJevkPnDaw2oaUDvv/2Kq6cRrggfhU2L1op76qG+D6WDDzefpmuuC4QOiGnLVl465QSujnfg0Yv7gYBXfGBORCTiKWJv2lr5OHev5cMBOOQVliZfB1yykkZxlfBRqNbmzO9A9uILPcMDr5QXb2AyA330Ww9zRXRTypV67zmgze+MvTatkbs1H38NnRujL6DidYhdDSLkPZiSwaOmk7ivL72EVfKiljKtNaWmh9bxIxLgdbtLwUbTNJe3kGg6UObe4B79flMYNC73kWqNsF9DtMcebojGI2qPI+n1OIW8vpEttoWfSTZzB1ZQ8/9FojJEws0cD1K5cswf+NavGbrtQYLq6qfP/+UBaDS0QYPt+ag7qG3p9kDMZQt9bPWDaS/p3QBdOT4sfNsING0eaaphVUjYKJCfuMMRd6p6PQJ9snMF/Trqkr7nCqI8hMYmvgm1qcngLQShcSCuchNMFGAuJhzhtJOYhkwVPw5A2TTup5xMTqyK3CxsxITYgpGVAEHH4sVBgFkhhZJgF0wUMMMH12cduJRYJNxxuIs6jHRcraw3Jjf41wOMLuFoXEGQ/KN7LdA6Qn1pdSNPPu8RCSKK4eHYE5U96k6N2j7i9rzhOXYCZyv8SFWcvD735qOFunAX14B1QGIhdHSXi4Ne/LbRy2E2T482vhT5AqvtX2nASJxPHIizJ131qKRLhjFXOKqSI==";

    // 支付宝公钥
    public static final String
                 PUBLIC    = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

}

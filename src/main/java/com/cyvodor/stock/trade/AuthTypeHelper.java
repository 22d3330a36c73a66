package com.cyvodor.stock.trade;

import android.text.TextUtils;

public class AuthTypeHelper {

    //分割授权方式
    private String[] splitAuthCodes(String authcodes) {
        String codes[];
        if (TextUtils.isEmpty(authcodes)) {
            codes = "1".split(":");
        } else {
            if (authcodes.indexOf(":") != -1) {
                codes = authcodes.split(":");
            } else {
                codes = new String[]{authcodes};
            }
        }
        return codes;
    }

    //返回除默认方式(1)以外的验证方式数量
    public int countRequiredPasses(String authType) {
        String[] codes = splitAuthCodes(authType);
        int passes = 0;
        int count = codes.length;
        for (int i = 0; i < count; i++) {
            if ("1".equals(codes[i])) {
                passes = 1;
                break;
            }
        }
        if (passes > 0) {
            return count - passes;
        } else {
            return count;
        }
    }

    //默认授权方式
    public String getPrimaryAuth() {
        String auth = TradeSettings.getInstance().authType;
        if (TextUtils.isEmpty(auth)) {
            return "-1";
        } else {
            String[] result = auth.split(":");
            if (result.length == 2) {
                return result[0];
            } else {
                return "-1";
            }
        }
    }

    //登录验证
    public void verifyAuth(String authType, LoginAuthListener loginFlow) {
        String[] codes = splitAuthCodes(authType);
        int length = codes.length;
        /**
         * 检查默认的柜台授权
         */
        boolean success = loginFlow.onExchPass();
        if (!success) {
            for (int i = 0; i < length; i++) {
                if ("2".equals(codes[i])) {
                    success = loginFlow.onAuthCode();
                } else if ("3".equals(codes[i])) {
                    success = loginFlow.onDynamicPass();
                } else if ("4".equals(codes[i])) {
                    success = loginFlow.onSmsPass();
                } else if ("5".equals(codes[i])) {//通讯通认证
                    success = loginFlow.onCommPass();
                }
                if (success) {
                    break;
                }
            }
        }
        if (!success) {
            loginFlow.onFinish();
        }
    }

    //普通授权码
    public String getAuthTypeCode() {
        String result = getPrimaryAuth();
        if ("-1".equals(result)) {
            return "9";
        } else if ("1".equals(result)) {
            return "9";
        } else if ("2".equals(result)) {
            return "0";
        } else if ("3".equals(result)) {
            return "1";
        } else if ("4".equals(result)) {
            return "2";
        } else if ("5".equals(result)) {//通讯通认证
            return "3";
        } else {
            return "9";
        }
    }
}

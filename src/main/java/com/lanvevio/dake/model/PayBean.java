/*
 * status and message report the outcome. data holds alipay as one string and wxpay as the set of
 * fields a WeChat app payment request needs. Neither has a setter; Gson fills them by field name.
 */
package com.lanvevio.dake.model;

/**
 * Reply of topay (and center dopay): what the chosen payment needs, alipay or wxpay.
 */
public class PayBean {

    private int status;
    private String message;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String alipay;
        private WxpayBean wxpay;

        public String getAlipay() {
            return alipay;
        }

        public WxpayBean getWxpay() {
            return wxpay;
        }

        public static class WxpayBean {

            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * timestamp is the only numeric field. Gson accepts a JSON number or a numeric string
             * here, and a missing key gives 0.
             */
            private long timestamp;
            /**
             * sign is computed by the server over the other values, so send them unchanged or the
             * signature no longer matches.
             */
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}

/*
 * Holds the list of bank types on offer, each a name and an image string. There is no message
 * field, and BankTypeBean, though it mirrors BankCarBean's BankTypeNewBean, is a distinct class.
 */
package com.lanvevio.dake.model;

import java.util.List;

public class BankCarListBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BankTypeBean> bankType;

        public List<BankTypeBean> getBankType() {
            return bankType;
        }

        public static class BankTypeBean {

            private String bankname;
            private String bankimg;

            public String getBankname() {
                return bankname;
            }

            public String getBankimg() {
                return bankimg;
            }
        }
    }
}

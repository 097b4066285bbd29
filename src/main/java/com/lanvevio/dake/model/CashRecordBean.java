/*
 * Holds the user's cash-out records: status, then data.list, with no message field. Each row has
 * its own String status beside the outer int status. It also has its own bank class holding only
 * bankname, separate from the bank classes in BankCarBean and BankCarListBean.
 */
package com.lanvevio.dake.model;

import java.util.List;

public class CashRecordBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private BankTypeNewBean bank_type_new;
            private String add_time;
            /**
             * The amount is text; parse it before summing, because "100" + "50" joins to "10050"
             * otherwise.
             */
            private String cashing_money;
            /**
             * The card number is text, which keeps any leading zeros that a number type would
             * drop.
             */
            private String bank_card_num;
            /**
             * "1" while the cash-out is pending.
             */
            private String status;
            private String status_name;

            public BankTypeNewBean getBank_type_new() {
                return bank_type_new;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getCashing_money() {
                return cashing_money;
            }

            public String getBank_card_num() {
                return bank_card_num;
            }

            public String getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
            }

            public static class BankTypeNewBean {

                private String bankname;

                public String getBankname() {
                    return bankname;
                }
            }
        }
    }
}

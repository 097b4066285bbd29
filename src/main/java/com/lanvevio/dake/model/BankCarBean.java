/*
 * Holds the reply about the user's bound bank card: status, then data, whose list field is one
 * ListBean rather than a List. There is no message field, so no reply text can be read from it.
 */
package com.lanvevio.dake.model;

public class BankCarBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The one bound card, or null when none is bound.
         */
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {

            private String bank_type;
            /**
             * bank_type is a plain string, while bank_type_new wraps the bank's name and image;
             * each card carries both.
             */
            private BankTypeNewBean bank_type_new;
            private String bank_address;
            private String real_name;
            private String bank_card_num;

            public String getBank_type() {
                return bank_type;
            }

            public BankTypeNewBean getBank_type_new() {
                return bank_type_new;
            }

            public String getBank_address() {
                return bank_address;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getBank_card_num() {
                return bank_card_num;
            }

            /**
             * Has the same fields as BankCarListBean's BankTypeBean but is a separate class, so
             * one cannot be passed where the other is expected without copying.
             */
            public static class BankTypeNewBean {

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
}

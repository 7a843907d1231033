/*
 * Holds the combined-loan calculator reply. Gson fills one result with a monthly payment and a
 * total for each of three parts: provident fund, commercial and balance, all as strings.
 */
package com.melriza.yulingjj.Bean;

/**
 * Loan calculator, combined loan (Gson): monthly payment and total per part.
 */
public class DkssSdbjBean extends BaseBean {

    /**
     * Null when the reply lacks a result object.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Provident-fund, commercial and balance parts.
     */
    public static class ResultBean {

        /**
         * The fields come in pairs, one monthly amount here and one sum below for each part,
         * matched by their surplus, commercial and balance prefixes.
         */
        private String surplusMonthRepaymentAmount;
        private String commercialMonthRepaymentAmount;
        private String balanceMonthRepaymentAmount;
        private String surplusRepaymentSum;
        private String commercialRepaymentSum;
        private String balanceRepaymentSum;

        public String getSurplusMonthRepaymentAmount() {
            return surplusMonthRepaymentAmount;
        }

        public String getCommercialMonthRepaymentAmount() {
            return commercialMonthRepaymentAmount;
        }

        public String getBalanceMonthRepaymentAmount() {
            return balanceMonthRepaymentAmount;
        }

        public String getSurplusRepaymentSum() {
            return surplusRepaymentSum;
        }

        public String getCommercialRepaymentSum() {
            return commercialRepaymentSum;
        }

        public String getBalanceRepaymentSum() {
            return balanceRepaymentSum;
        }
    }
}

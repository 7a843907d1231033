/*
 * Carries the loan calculator's totals for both repayment methods. Gson fills one nested result:
 * its plain fields are the equal-payment figures and its sd-prefixed fields are the
 * equal-principal ones, all as strings.
 */
package com.melriza.yulingjj.Bean;

/**
 * Loan calculator result (Gson): equal-payment and equal-principal totals.
 */
public class DkssResultBean extends BaseBean {

    /**
     * Null if the reply has no result object. Every figure is a string, so any arithmetic on it
     * needs parsing first.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Monthly payment, total paid and total interest; sd* = equal principal.
     */
    public static class ResultBean {

        private String monthRepaymentAmount;
        private String repaymentSum;
        private String repaymentRateSum;
        /**
         * The three sd fields mirror the three fields above, field by field, for equal principal.
         */
        private String sdmonthRepaymentAmount;
        private String sdrepaymentSum;
        private String sdrepaymentRateSum;

        public String getMonthRepaymentAmount() {
            return monthRepaymentAmount;
        }

        public String getRepaymentSum() {
            return repaymentSum;
        }

        public String getRepaymentRateSum() {
            return repaymentRateSum;
        }

        public String getSdmonthRepaymentAmount() {
            return sdmonthRepaymentAmount;
        }

        public String getSdrepaymentSum() {
            return sdrepaymentSum;
        }

        public String getSdrepaymentRateSum() {
            return sdrepaymentRateSum;
        }
    }
}

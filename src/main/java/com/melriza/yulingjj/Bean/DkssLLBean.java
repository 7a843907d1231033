/*
 * Holds the loan calculator's rate reply. The header comes from BaseBean, and Gson fills result
 * with the provident-fund and commercial rates, kept as the strings that were sent.
 */
package com.melriza.yulingjj.Bean;

/**
 * Loan calculator: current interest rates (Gson).
 */
public class DkssLLBean extends BaseBean {

    /**
     * Stays null when the reply carries no result object.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Provident-fund and commercial loan rates.
     */
    public static class ResultBean {

        private String surplusLoanInterestRate;
        private String commercialLoanInterestRate;

        public String getSurplusLoanInterestRate() {
            return surplusLoanInterestRate;
        }

        public String getCommercialLoanInterestRate() {
            return commercialLoanInterestRate;
        }
    }
}

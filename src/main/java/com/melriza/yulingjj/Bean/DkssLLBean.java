package com.melriza.yulingjj.Bean;

/**
 * Loan calculator: current interest rates (Gson).
 */
public class DkssLLBean {

    private String recode;
    private String code;
    private String msg;
    private ResultBean result;

    public String getRecode() {
        return recode;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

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

package com.melriza.yulingjj.Bean;

import java.util.List;

/**
 * Loan calculator repayment plan (Gson): one ResultBean per period.
 */
public class DkssHkjhBean extends BaseBean {

    private List<ResultBean> result;

    /**
     * The periods of the plan, in order (read by DkedssHkjhAdapter); null when the reply has none.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One period: number, principal, interest, payment and remaining balance.
     */
    public static class ResultBean {

        /**
         * All amounts stay strings exactly as sent, so decimals and formatting come from the
         * server. Parse them before doing any arithmetic.
         */
        private String repaymentNumber;
        private String repaymentPrincipal;
        private String repaymentInterest;
        private String monthRepaymentAmount;
        private String loanBalance;

        public String getRepaymentNumber() {
            return repaymentNumber;
        }

        public String getRepaymentPrincipal() {
            return repaymentPrincipal;
        }

        public String getRepaymentInterest() {
            return repaymentInterest;
        }

        public String getMonthRepaymentAmount() {
            return monthRepaymentAmount;
        }

        public String getLoanBalance() {
            return loanBalance;
        }
    }
}

package com.melriza.yulingjj.Bean;

/**
 * One queue ticket of the user: outlet, business, ticket number, time, people waiting
 * and status. All strings (shown with setText).
 */
public class QueueDetailBean {

    /**
     * All fields are strings even when numeric, so setText treats them as text. An int would be
     * taken as a resource id.
     */
    private String status;
    private String ticketNo;
    private String websitename;
    private String gettickettime;
    private String jobname;
    private String waitno;

    public String getStatus() {
        return status;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getWebsitename() {
        return websitename;
    }

    public String getGettickettime() {
        return gettickettime;
    }

    public String getJobname() {
        return jobname;
    }

    public String getWaitno() {
        return waitno;
    }
}

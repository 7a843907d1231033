/*
 * Queue state of one business type at one outlet, filled through setters rather than by Gson:
 * type, job id and name, waiting count, result and outlet code. Only type, job name and waiting
 * count have getters, so those three are the values that can be read back out.
 */
package com.melriza.yulingjj.Bean;

/**
 * Queue state of one business type at an outlet (built from the queue reply).
 */
public class QueueBean {

    private String type;
    private String jobid;
    private String jobname;
    private String waitcount;
    private String result;
    private String websitecode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getWaitcount() {
        return waitcount;
    }

    public void setWaitcount(String waitcount) {
        this.waitcount = waitcount;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setWebsitecode(String websitecode) {
        this.websitecode = websitecode;
    }
}

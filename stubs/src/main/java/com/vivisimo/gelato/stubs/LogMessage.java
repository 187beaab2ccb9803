// Stand-in for the maker's gelato library: one message the engine logged (engine response data).
package com.vivisimo.gelato.stubs;

public class LogMessage {

    private String id;
    private String fid;
    private String function;
    private Double cputime;
    private Long date;
    private Long time;
    private String message;

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    /** Seconds of CPU time. */
    public Double getCputime() {
        return cputime;
    }

    /** Seconds since the epoch. */
    public Long getDate() {
        return date;
    }

    /** Milliseconds. */
    public Long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

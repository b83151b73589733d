/*
 * Plain holder for one emulator check outcome, filled through setters and handed to
 * DCheckListener.onCheckFinish.
 */
package com.lanrinex.nanobox.mnq;

/**
 * Emulator check result: mnq true for an emulator; ruleCode, did and tips come from the server
 * only then.
 */
public class CheckResult {
    private boolean mnq;
    private int ruleCode;
    private int did;
    /**
     * Starts as "", so a result whose tips were never set still reads as empty text, not null.
     */
    private String tips = "";

    public boolean isMnq() { return mnq; }
    public void setMnq(boolean mnq) { this.mnq = mnq; }
    public int getRuleCode() { return ruleCode; }
    public void setRuleCode(int ruleCode) { this.ruleCode = ruleCode; }
    public int getDid() { return did; }
    public void setDid(int did) { this.did = did; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }
}

/*
 * Plain holder for one special instruction, with its id, text, display position and app id, and no
 * logic beyond getters and setters.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

public class SpecialInstruction4OrderData{
    private int spInstructionId;
    private String instructionTxt;
    private int displaySeq;
    private int appId;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getSpInstructionId() {
        return spInstructionId;
    }

    public void setSpInstructionId(int spInstructionId) {
        this.spInstructionId = spInstructionId;
    }

    public String getInstructionTxt() {
        return instructionTxt;
    }

    public void setInstructionTxt(String instructionTxt) {
        this.instructionTxt = instructionTxt;
    }

    /**
     * Only stores the sequence value, which is 0 until set; nothing in this class sorts by it.
     */
    public int getDisplaySeq() {
        return displaySeq;
    }

    public void setDisplaySeq(int displaySeq) {
        this.displaySeq = displaySeq;
    }

}

/*
 * Pairs a note's name with a select flag, which is false until setSelect(true) is called.
 */
package com.daldalor.bean;

/**
 * A ready-made delivery note to pick.
 */
public class MsgTag {
    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

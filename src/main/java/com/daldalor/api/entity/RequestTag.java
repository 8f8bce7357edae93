/*
 * Bundles a caller-supplied tag object with two extra arguments and integer action and type codes,
 * compared against the static TYPE constants. Identity rests on tag alone.
 */
package com.daldalor.api.entity;

public class RequestTag {

    public String arg1;
    public Object arg2;
    public int action = 0;
    public int type = 0;
    public static int TYPE_CURRENT = 1;
    public static int TYPE_MAIN = 2;
    public static int TYPE_ALL = 0;

    public Object tag;

    /**
     * Two instances with equal tags, or with both tags null, are equal even when arg1, arg2,
     * action or type differ. hashCode follows the same rule, so these instances behave
     * consistently as map keys.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestTag that = (RequestTag) o;

        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RequestTag{" +
                "tag=" + tag +
                ", arg1='" + arg1 + '\'' +
                ", arg2=" + arg2 +
                ", action=" + action +
                ", type=" + type +
                '}';
    }
}

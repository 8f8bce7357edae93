package multitype.suspension;

/**
 * 悬浮栏 接口
 */
public interface ISuspensionInterface {
    /**
     * Returns the text to display as floating header.
     *
     * @return The text.
     */
    String getSuspensionTag();

    /**
     * Returns the id of the floating header tag.
     *
     * @return The tag id.
     */
    String getSuspensionTagId();

    /**
     * Returrn whether the item should display a floating header.
     *
     * @return true if the elements should display a header, false otherwise.
     */
    boolean isSuspensionTitle();

    /**
     * 规定不设置分组头部
     */
    boolean isShowSuspension();
}

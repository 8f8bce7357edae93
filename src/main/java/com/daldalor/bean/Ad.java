/*
 * Carries one advertisement or activity entry: an image, a link, a title, a position number, a
 * market id, a function item code, free text content and an optional seckill item from HomeTop.
 * There are two image fields, and getImg prefers img but falls back to imgPath, so the data source
 * may fill either one. The market id has two accessor pairs that share one field.
 */
package com.daldalor.bean;

public class Ad {

    private String img;
    private String link;
    private String title;
    private int positionNum;

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    private String marketId;


    public int getPositionNum() {
        return positionNum;
    }

    public void setPositionNum(int positionNum) {
        this.positionNum = positionNum;
    }

    public HomeTop.SeckillBeanX.SeckillBean getSeckillContent() {
        return seckillContent;
    }

    public void setSeckillContent(HomeTop.SeckillBeanX.SeckillBean seckillContent) {
        this.seckillContent = seckillContent;
    }

    private HomeTop.SeckillBeanX.SeckillBean seckillContent;
    private int functionItem;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFunctionItem() {
        return functionItem;
    }

    public void setFunctionItem(int functionItem) {
        this.functionItem = functionItem;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    private String imgPath;

    /**
     * Reads the same marketId field as getMarketId, and the setter below writes it, so either pair
     * sees the value the other pair set.
     */
    public String getMaketId() {
        return marketId;
    }

    public void setMaketId(String marketId) {
        this.marketId = marketId;
    }

    public String getImg() {

        // Example: if img is null and imgPath is "a.png", this returns "a.png"; if both are null,
        // it returns null.
        return img == null ? imgPath : img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints the raw img field rather than getImg, so an entry that holds only imgPath shows
        // img='null'; position, market id and content are left out.
        return "Ad{" +
                "img='" + img + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}

/*
 * Holds one coin's market row: image, name, price, range, volume, cap, circulating supply and
 * trend chart source. Every value is kept as a String, so any formatting or number parsing is up
 * to the callers.
 */
package com.dream.zhchain.bean;

import java.io.Serializable;

public class MarketBean implements Serializable {

    /**
     * All eight fields start as null, and setters store any text unchecked. For example, a price
     * of "abc" is stored as it is.
     */
    private String coinImage, coinName, price, rangeNum, volume, maketCap, circulating, trendChartSrc;

    public String getCoinImage() {
        return coinImage;
    }

    public void setCoinImage(String coinImage) {
        this.coinImage = coinImage;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRangeNum() {
        return rangeNum;
    }

    public void setRangeNum(String rangeNum) {
        this.rangeNum = rangeNum;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getMaketCap() {
        return maketCap;
    }

    public void setMaketCap(String maketCap) {
        this.maketCap = maketCap;
    }

    public String getCirculating() {
        return circulating;
    }

    public void setCirculating(String circulating) {
        this.circulating = circulating;
    }

    public String getTrendChartSrc() {
        return trendChartSrc;
    }

    public void setTrendChartSrc(String trendChartSrc) {
        this.trendChartSrc = trendChartSrc;
    }
}

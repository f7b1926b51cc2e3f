/*
 * Plain holder with getters and setters and no logic; the level values are strings while the
 * points are ints, which stay 0 when never set.
 */
package com.dream.zhchain.ui.mine.bean;

/**
 * The user's level: name, level number and points towards the next level.
 */
public class MyLevelBean {

    private String levelName;

    private String currentLevel;

    private int currentPoint;

    /**
     * Paired with currentPoint; nothing here keeps currentPoint at or below this value.
     */
    private int totalPoint;

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(String currentLevel) {
        this.currentLevel = currentLevel;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(int currentPoint) {
        this.currentPoint = currentPoint;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }
}

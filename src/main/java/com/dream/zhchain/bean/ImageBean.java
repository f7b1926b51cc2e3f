/*
 * Holds one image's original URL, optional thumbnail URL, type code and pixel size. getThumbnail
 * falls back to the original URL when no thumbnail is set. The type can be set from a raw int or
 * from a text label that the string overload maps onto the three type codes.
 */
package com.dream.zhchain.bean;

import com.dream.lib.common.utils.CommonUtils;

import java.io.Serializable;

public class ImageBean implements Serializable {
    /**
     * 图片原图url
     */
    private String orginalUrl;
    /**
     * 图片缩略图url
     */
    private String thumbnail;

    /**
     * 默认图片
     */
    public static final int IMAGE_TYPE_DEFAULT = 0;
    /**
     * 普通图
     */
    public static final int IMAGE_TYPE_ORDINARY = 1;
    /**
     * gif 动图
     */
    public static final int IMAGE_TYPE_GIF = 2;

    /**
     * 图片类型
     */
    private int imageType = IMAGE_TYPE_DEFAULT;

    /**
     * 图片原始大小，px
     */
    private int width, height;

    public String getOrginalUrl() {
        return orginalUrl;
    }

    public void setOrginalUrl(String orginalUrl) {
        this.orginalUrl = orginalUrl;
    }

    public String getThumbnail() {
        // When CommonUtils.isEmpty reports the thumbnail empty, the original URL is returned
        // instead, and it may itself be null.
        return CommonUtils.isEmpty(thumbnail) ? orginalUrl : thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * True only for the code 2; DEFAULT and ORDINARY both give false.
     */
    public boolean getIsGif() {
        return imageType == IMAGE_TYPE_GIF;
    }

    public int getImageType() {
        return imageType;
    }

    /**
     * An empty label gives DEFAULT, and only the exact, case-sensitive "gif" gives GIF. Anything
     * else, such as "png" or "GIF", gives ORDINARY.
     */
    public void setImageType(String imageType) {
        if (CommonUtils.isEmpty(imageType)) {
            setImageType(IMAGE_TYPE_DEFAULT);
        } else if (imageType.equals("gif")) {
            setImageType(IMAGE_TYPE_GIF);
        } else {
            setImageType(IMAGE_TYPE_ORDINARY);
        }
    }

    /**
     * Stores any int without checking it, so codes outside 0 to 2 are kept as they are.
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "ImageBean{" +
                "orginalUrl='" + orginalUrl + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", imageType=" + imageType +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}

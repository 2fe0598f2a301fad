package com.dev.lei.mode.bean;

/** 上传图片的结果 */
public class ImageBean {

    private String imageId;
    private String imagePath;

    public String getImageId() {
        return imageId;
    }

    public String getImagePath() {
        return imagePath;
    }
}

package com.dev.lei.mode.bean;

/** App升级信息 */
public class UpgradeVersion {

    private String version;//版本名 x.y.z
    private int revision;//版本号
    private String url;//下载地址
    private String remark;//更新说明
    private boolean force;//是否强制更新
    private long size;//安装包大小 字节
    private String md5sum;//安装包md5

    public String getVersion() {
        return version;
    }

    public int getRevision() {
        return revision;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isForce() {
        return force;
    }

    public long getSize() {
        return size;
    }

    public String getMd5sum() {
        return md5sum;
    }
}

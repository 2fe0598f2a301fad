// Stand-in for esptouch's IEsptouchTask (SmartConfig Wi-Fi provisioning task).
package com.espressif.iot.touch;

public interface IEsptouchTask {
    /** 取消配网 */
    void interrupt();

    /** 阻塞执行配网，返回结果 */
    IEsptouchResult executeForResult();
}

// Stand-in for HMS ScanKit's HmsBuildBitmapOption (the app always passes null; type only).
package com.huawei.hms.ml.scan;

public class HmsBuildBitmapOption {
}

// Stand-in for Umeng share's SnsPlatform (a share-board entry; type only).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}

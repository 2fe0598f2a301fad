/*
 * Derives the app variant from the application's package name, which is read once into mPackage
 * when the class is first used. type() returns a trailing slice of that name. Each isCarN() tests
 * one fixed suffix with endsWith. No suffix ends with another, so a given package answers true for
 * at most one of them.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.Utils;

public class CarType {

	/**
	 * Cached for the life of the process; every check below reads this same value.
	 */
	private static String mPackage = Utils.getApp().getPackageName();

	/**
	 * Always false; it does not look at the package name.
	 */
	public static boolean defConnectBle() {
		return false;
	}
	/**
	 * Example: "a.b.v8" has its last ".v" at index 3, so this returns "b.v8". With no ".v" the
	 * index is -1, and an index of 0 also falls back; both return the whole name.
	 */
	public static String type() {
		// starts one character before the last ".v" of the package name
		int gei = mPackage.lastIndexOf(".v");
		return mPackage.substring(gei > 0 ? gei - 1 : 0);
	}
	public static boolean isCar4() {
		return mPackage.endsWith("v4");
	}
	public static boolean isCar8() {
		return mPackage.endsWith("v8");
	}
	public static boolean isCar9() {
		return mPackage.endsWith("v9");
	}
	public static boolean isCar10() {
		return mPackage.endsWith("v10");
	}
	public static boolean isCar12() {
		return mPackage.endsWith("v12");
	}
	public static boolean isCar13() {
		return mPackage.endsWith("v13");
	}

	public static boolean isCar14() {
		return mPackage.endsWith("v14zhilian");
	}
	public static boolean isCar15() {
		return mPackage.endsWith("v15xinbing");
	}
	public static boolean isCar16() {
		return mPackage.endsWith("v16yskc");
	}
	public static boolean isCar17() {
		return mPackage.endsWith("v17czy");
	}
	public static boolean isCar18() {
		return mPackage.endsWith("v18yctx");
	}
	public static boolean isCar19() {
		return mPackage.endsWith("v19");
	}
	public static boolean isCar20() {
		return mPackage.endsWith("v20yczl");
	}
	public static boolean isCar21() {
		return mPackage.endsWith("v21zlkj");
	}
	public static boolean isCar22() {
		return mPackage.endsWith("v22");
	}
	public static boolean isCar23() {
		return mPackage.endsWith("v23");
	}
	public static boolean isCar24() {
		return mPackage.endsWith("v24cxzl");
	}
	public static boolean isCar25() {
		return mPackage.endsWith("v25tld");
	}
	public static boolean isCar26() {
		return mPackage.endsWith("v26zlkc");
	}
	public static boolean isCar27() {
		return mPackage.endsWith("v27aqb");
	}
	public static boolean isCar28() {
		return mPackage.endsWith("v28ocbh");
	}
	public static boolean isCar29() {
		return mPackage.endsWith("v29mjd");
	}
	public static boolean isCar30() {
		return mPackage.endsWith("v30");
	}
	public static boolean isCar31() {
		return mPackage.endsWith("v31zlcx");
	}
	public static boolean isCar32() {
		return mPackage.endsWith("v32kfkc");
	}
}

package com.selvero.widget.logic;

/**
 * 스트링타입으로 정의된 enum 이 아니라 형식부를 가지는 열거형이다.
 * 리소스화일들을 2x3, 4x3, 4x3_(land)로 나눈것에 관계되는 열거체였다.
 */
public enum Mode {
	/**
	 * An empty suffix matches every name; W43 and W43L share a type but differ in prefix.
	 */
	W23("2x3_", "23_", ""),
	W43("4x3_", "43_", "_43"),
	W43L("4x3_", "43L_", "_43_land");

	private String mType;

	private String mPrefix;

	private String mSuffix;

	Mode(String type, String prefix, String suffix) {		// 생성자
		mType = type;
		mPrefix = prefix;
		mSuffix = suffix;
	}

	public String type() {
		return mType;
	}

	public String prefix() {
		return mPrefix;
	}

	public String suffix() {
		return mSuffix;
	}
}

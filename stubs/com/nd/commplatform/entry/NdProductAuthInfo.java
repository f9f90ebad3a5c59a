// Stand-in for the 91 platform SDK: what is left of a holding.
package com.nd.commplatform.entry;

public class NdProductAuthInfo {
	private final int remain;

	public NdProductAuthInfo(int remain) {
		this.remain = remain;
	}

	public int getRemainCnt() {
		return remain;
	}
}

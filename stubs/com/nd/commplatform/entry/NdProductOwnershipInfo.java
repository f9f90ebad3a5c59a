// Stand-in for the 91 platform SDK: whether the user owns a product. Error code 0 means owned,
// 2 not owned.
package com.nd.commplatform.entry;

public class NdProductOwnershipInfo {
	private final NdProductAuthInfo authInfo;

	public NdProductOwnershipInfo(int remain) {
		authInfo = new NdProductAuthInfo(remain);
	}

	public boolean hasOwnership() {
		return authInfo.getRemainCnt() > 0;
	}

	public NdProductAuthInfo getAuthInfo() {
		return authInfo;
	}

	public int getErrorCode() {
		return hasOwnership() ? 0 : 2;
	}

	public String getErrorDesc() {
		return hasOwnership() ? "" : "product not owned";
	}
}

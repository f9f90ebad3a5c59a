// Stand-in for the 91 platform SDK: the answer of the sign-in.
package com.nd.commplatform;

public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}
}

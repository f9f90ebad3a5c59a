// Stand-in for the 91 platform SDK: the answer of a platform call.
package com.nd.commplatform;

public interface NdCallbackListener<T> {
	void callback(int code, T result);
}

// Stand-in for the 91 platform SDK: the result of using a holding.
package com.nd.commplatform.entry;

public class NdProductUseResult {
}
